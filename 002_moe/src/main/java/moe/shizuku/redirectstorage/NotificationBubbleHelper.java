/*
 * Clears any bubble metadata from a notification builder by setting it to null, so the
 * notification is built without a bubble.
 */
package moe.shizuku.redirectstorage;

import android.app.Notification;

public final class NotificationBubbleHelper {

    public static void clearBubbleMetadata(Notification.Builder notificationBuilder) {
        notificationBuilder.setBubbleMetadata(null);
    }
}
