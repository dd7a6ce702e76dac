/*
 * Opens the file transfer screen for one app passed as an AppInfo extra. If the AppInfo or its
 * configs are missing, it shows a long toast and finishes before touching the action bar.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.widget.Toast;

import java.util.Objects;

import moe.shizuku.redirectstorage.model.AppInfo;

public class FileTransferActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppInfo appInfo = getIntent().getParcelableExtra("moe.shizuku.redirectstorage.extra.DATA");
        // The return after finish keeps the code below from running; the toast uses the
        // application context because this activity is closing.
        if (appInfo == null || appInfo.configs == null) {
            Toast.makeText(getApplicationContext(), R.string.file_transfer_toast_no_configs_warn_msg, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);

        // The fragment is added only on first creation; after that the fragment manager restores
        // it.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, FileTransferFragment.newInstance(appInfo))
                    .commit();
        }
    }
}
