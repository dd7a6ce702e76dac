/*
 * Hosts the backup and restore screen: it sets the toolbar title with an up button and, on first
 * creation only, places a BackupFragment in the content container.
 */
package moe.shizuku.redirectstorage.component.backup;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.ActionBar;
import android.os.Bundle;

import moe.shizuku.redirectstorage.BackupFragment;
import moe.shizuku.redirectstorage.BaseLayoutItem;
import moe.shizuku.redirectstorage.PackageEventListener;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.RedirectPackageInfo;

public final class BackupAndRestoreActivity extends BaseLayoutItem implements PackageEventListener {

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_backup_and_restore);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Skipped on recreation because the fragment manager restores the existing BackupFragment.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content, new BackupFragment());
            transaction.commit();
        }
    }

    /**
     * Package add and remove events are accepted but ignored here.
     */
    @Override public final void onPackageRemoved(int i, String str) {
    }

    @Override public final void onPackageAdded(RedirectPackageInfo redirectPackageInfo) {
    }
}
