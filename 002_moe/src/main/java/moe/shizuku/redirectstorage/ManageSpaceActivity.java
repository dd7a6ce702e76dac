/*
 * Displays a ManageSpaceFragment as the whole content, adding it only on first creation because
 * the fragment manager restores it after recreation.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;

public class ManageSpaceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ManageSpaceFragment())
                    .commit();
        }
    }
}
