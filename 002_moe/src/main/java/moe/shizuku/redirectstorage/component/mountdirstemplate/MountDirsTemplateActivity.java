/*
 * Shows MountDirsFragment inside the content_rl container of the BaseLayoutItem layout, with an up
 * arrow in the action bar that acts like the back button.
 */
package moe.shizuku.redirectstorage.component.mountdirstemplate;

import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import moe.shizuku.redirectstorage.BaseLayoutItem;
import moe.shizuku.redirectstorage.MountDirsFragment;
import moe.shizuku.redirectstorage.R;

public final class MountDirsTemplateActivity extends BaseLayoutItem {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each call re-fetches the action bar and checks it for null, since getSupportActionBar
        // returns null when the window has no action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(2131230881);
        }

        // Only on first creation; after recreation the manager restores the fragment itself, so
        // adding it here again would place a second copy on top.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content_rl, new MountDirsFragment());
            transaction.commit();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
