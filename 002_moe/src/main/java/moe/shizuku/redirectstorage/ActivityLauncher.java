package moe.shizuku.redirectstorage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Starts an activity from any context; when nothing handles the intent, a toast says so instead
 * of the app crashing.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void launch(Context context, Intent intent) {
        try {
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
