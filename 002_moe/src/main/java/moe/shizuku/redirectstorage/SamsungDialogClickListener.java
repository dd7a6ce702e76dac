/*
 * Dialog button listener with two actions, chosen by the action value. Action 0 stores a boolean
 * preference as true; any other value runs a shell command that clears this package's data.
 */
package moe.shizuku.redirectstorage;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class SamsungDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;

    public SamsungDialogClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (action) {
            case 0: {
                SharedPreferences.Editor editor = AppPrefs.getPreferences().edit();
                editor.putBoolean("ignore_samsung_arm64", true);
                // apply writes to disk asynchronously, so the click handler returns at once.
                editor.apply();
                break;
            }

            default:
                try {
                    // A failure to start the command is swallowed, and nothing waits for the
                    // started process to finish.
                    Runtime.getRuntime().exec("pm clear moe.shizuku.redirectstorage");
                } catch (Exception ignored) {
                }
                break;
        }
    }
}
