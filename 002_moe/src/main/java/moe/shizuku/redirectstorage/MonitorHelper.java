package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.Intent;

/**
 * Leads to the enhanced-module settings, which the file monitor needs.
 */
public final class MonitorHelper {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        /** Opens the settings at the enhanced module; newTask is for a context outside an activity. */
        public void show(Context context, boolean newTask, int defaults) {
            Intent intent = new Intent("moe.shizuku.redirectstorage.settings.ENHANCE_MODULE")
                    .setClassName(context, "moe.shizuku.redirectstorage.SettingsActivity");
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
