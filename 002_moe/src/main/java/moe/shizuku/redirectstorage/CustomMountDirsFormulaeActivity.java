/*
 * Shows a CustomMountDirsFragment full screen with an up arrow, adding it only on first creation
 * because the fragment manager restores it after that.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;

import java.util.Objects;

public class CustomMountDirsFormulaeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing action bar fails here at once with NullPointerException.
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, new CustomMountDirsFragment())
                    .commit();
        }
    }
}
