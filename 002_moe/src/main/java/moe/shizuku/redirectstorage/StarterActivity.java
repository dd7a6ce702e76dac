/*
 * Shows StarterFragment as the whole content, adding it only on first creation because the support
 * fragment manager restores it after recreation.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;

public class StarterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new StarterFragment())
                    .commit();
        }
    }
}
