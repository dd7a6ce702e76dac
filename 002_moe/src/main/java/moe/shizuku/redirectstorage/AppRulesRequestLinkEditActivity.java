/*
 * Hosts a LinkEditFragment that adds or edits an observer entry for one app, chosen by an integer
 * reason extra. The same reason selects both the title and the fragment factory: 0 adds a new
 * entry from the AppInfo alone, and 1 edits the ObserverInfo passed with it. Any other value
 * throws. If the fragment's editor reports unsaved changes, back is held until the user confirms
 * in a dialog.
 */
package moe.shizuku.redirectstorage;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Objects;

import moe.shizuku.redirectstorage.model.AppInfo;

public class AppRulesRequestLinkEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // -1 is the fallback when the extra is absent; it reaches the default branch and throws
        // IllegalArgumentException.
        int reason = intent.getIntExtra("moe.shizuku.redirectstorage..extra.REASON", -1);
        AppInfo appInfo = intent.getParcelableExtra("moe.shizuku.redirectstorage.extra.APP_INFO");
        // Only reason 1 uses the observer; for reason 0 it may be absent.
        ObserverInfo observer = intent.getParcelableExtra("moe.shizuku.redirectstorage.extra.OBSERVER");

        String title;
        switch (reason) {
            case 0:
                title = getString(R.string.observer_info_edit_dialog_add_title);
                break;
            case 1:
                title = getString(R.string.observer_info_edit_dialog_edit_title);
                break;
            default:
                throw new IllegalArgumentException();
        }
        setTitle(title);

        // A theme without an action bar fails here at once with NullPointerException.
        ActionBar actionBar = Objects.requireNonNull(getActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_close_24dp);

        // After recreation the fragment manager restores the existing fragment with its edits, so
        // a new one is added only on first creation.
        if (savedInstanceState == null) {
            LinkEditFragment fragment;
            switch (reason) {
                case 0:
                    fragment = LinkEditFragment.newInstance(appInfo);
                    break;
                case 1:
                    fragment = LinkEditFragment.newInstance(appInfo, observer);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment is looked up from the container on each press instead of being kept in a
        // field, so it is always the instance currently attached.
        LinkEditFragment fragment = ((LinkEditFragment) getSupportFragmentManager().findFragmentById(android.R.id.content));
        // With no fragment attached, or no pending changes, back proceeds normally.
        if (fragment != null && fragment.getEditor().hasChanges()) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.observer_info_edit_confirm_exit)
                    .setPositiveButton(android.R.string.yes, this::confirmExit)
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            // The spacing is applied in the show listener, which runs once the dialog's views
            // exist and the message TextView can be found.
            dialog.setOnShowListener(dialogInterface -> applyMessageLineSpacing(dialog, dialogInterface));
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Calls the base handler directly so this class's override is not run again, which would
     * reopen the same dialog.
     */
    private void confirmExit(DialogInterface dialogInterface, int which) {
        super.onBackPressed();
    }

    private static void applyMessageLineSpacing(AlertDialog dialog, DialogInterface dialogInterface) {
        ((TextView) dialog.findViewById(android.R.id.message)).setLineSpacing(0, 1.2f);
    }
}
