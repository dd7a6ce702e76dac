/*
 * Passes the caller's semantic action code to the notification action builder unchanged; the code
 * is not validated here.
 */
package moe.shizuku.redirectstorage;

import android.app.Notification;

public final class NotificationActionHelper {

    public static void applySemanticAction(Notification.Action.Builder builder, int semanticAction) {
        builder.setSemanticAction(semanticAction);
    }
}
