/*
 * Routes a dialog button click to one of seven actions picked by id, casting target to the type
 * that action needs. The actions are opening settings with a work-mode action, showing a format
 * filter dialog, applying the chosen formats, finishing the file monitor activity, opening a help
 * link, marking a remote dialog as ignored, and broadcasting an authorization failure. The which
 * argument is never read, so an instance acts the same for whichever button it is attached to.
 */
package moe.shizuku.redirectstorage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import moe.shizuku.redirectstorage.component.filemonitor.FileMonitorActivity;
import moe.shizuku.redirectstorage.component.settings.SettingsActivity;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int id;
    /**
     * Its runtime type must match what the case for id casts it to, otherwise onClick throws
     * ClassCastException.
     */
    public final Object target;

    public ActionClickListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object o = target;
        switch (this.id) {
            case 0: {
                Context context = (Context) o;
                Intent intent = new Intent();
                intent.setClass(context, SettingsActivity.class);
                intent.setAction("moe.shizuku.redirectstorage.settings.WORK_MODE");
                context.startActivity(intent);
                return;
            }
            case 1: {
                Fragment fragment = (Fragment) o;
                FormatFilterDialog filterDialog = new FormatFilterDialog();
                filterDialog.show(fragment.getChildFragmentManager());
                return;
            }
            case 2: {
                FormatFilterDialog.FormatDialogBase dialog2 = (FormatFilterDialog.FormatDialogBase) o;
                // A null or empty list is treated as a broken precondition and throws, rather than
                // applying an empty set.
                if (dialog2.formats == null || dialog2.formats.isEmpty()) {
                    throw new IllegalStateException("Positive button should not be clickable when format list is empty or null.");
                }
                dialog2.applyFormats(dialog2.formats);
                return;
            }
            case 3: {
                Activity activity2 = (FileMonitorActivity) o;
                activity2.finish();
                return;
            }
            case 4: {
                MainActivity2 activity4 = (MainActivity2) o;
                HelpEntity helpLink = ConfigStore.get(activity4, "compatibility_meizu");
                // With no help entry stored under that key, the click does nothing.
                if (helpLink != null) {
                    helpLink.openLink(activity4);
                    return;
                }
                return;
            }
            case 5: {
                RemoteConfig.DialogInfo dialogInfo = (RemoteConfig.DialogInfo) o;
                SharedPreferences p = AppPrefs.getPreferences();
                // The key is built from the dialog's id, e.g. id 7 gives dialog_ignored_7, so each
                // remote dialog is suppressed on its own.
                p.edit().putBoolean("dialog_ignored_" + dialogInfo.id, true).apply();
                return;
            }
            // Covers every id other than 0 to 5.
            default: {
                AuthorizationDialogFragment fragment = (AuthorizationDialogFragment) o;
                fragment.getBroadcastManager().sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.GITHUB_AUTHORIZE_FAILED"));
                return;
            }
        }
    }

}
