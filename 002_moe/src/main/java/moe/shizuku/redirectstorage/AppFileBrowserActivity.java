/*
 * Hosts an AppFileBrowserFragment for one package and user id, filling the whole content area.
 * onCreate reads the package name, user id and title from intent extras, then creates the fragment
 * on first launch or, after recreation, looks up the one the fragment manager restored. The back
 * key asks that fragment first, so it can step back inside its own browsing before the activity
 * closes.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.view.MenuItem;

public class AppFileBrowserActivity extends BaseActivity {

    private String packageName;
    private int userId;

    private AppFileBrowserFragment browserFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setElevation(0);
        }

        // Both extras must be present; if either is missing, packageName stays null, userId stays
        // 0, and the fragment is still created with those values.
        if (getIntent().hasExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME") && getIntent().hasExtra("moe.shizuku.redirectstorage.extra.USER_ID")) {
            packageName = getIntent().getStringExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME");
            userId = getIntent().getIntExtra("moe.shizuku.redirectstorage.extra.USER_ID", 0);

            setTitle(getIntent().getStringExtra("moe.shizuku.redirectstorage.extra.TITLE"));
        }

        if (savedInstanceState == null) {
            browserFragment = AppFileBrowserFragment.newInstance(packageName, userId);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, browserFragment)
                    .commit();
        } else {
            // The restored fragment is found by its container id so that onBackPressed still has a
            // fragment to ask after rotation.
            browserFragment = ((AppFileBrowserFragment) getSupportFragmentManager().findFragmentById(android.R.id.content));
        }
    }

    @Override
    public void onBackPressed() {
        // A true result means the fragment consumed the press, so the activity stays open.
        if (!browserFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button calls the base back handling directly, so it closes the activity
            // without giving the fragment a chance to handle it.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
