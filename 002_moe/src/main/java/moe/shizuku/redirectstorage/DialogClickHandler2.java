/*
 * Dialog button listener whose stored action picks the outcome; the pressed button index is
 * ignored.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import moe.shizuku.redirectstorage.component.settings.SettingsActivity;

public final class DialogClickHandler2 implements DialogInterface.OnClickListener {

    public final Context context;

    public final int action;

    public DialogClickHandler2(Context context, int action) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int action = this.action;
        // Action 0 calls Launcher.INSTANCE.launch with false and 6; every other value opens
        // SettingsActivity with the WORK_MODE intent action, so unknown codes land in the settings
        // branch.
        switch (action) {
            case 0: {
                int index = BackupFragment.DEFAULT_INDEX;
                Launcher.INSTANCE.launch(this.context, false, 6);
                break;
            }
            default: {
                Intent intent = new Intent();
                intent.setClass(this.context, SettingsActivity.class);
                intent.setAction("moe.shizuku.redirectstorage.settings.WORK_MODE");
                this.context.startActivity(intent);
            }
        }

    }
}
