/*
 * Static helpers for two newer platform calls: one turns off bubbles on a notification channel,
 * the other sets mandatory system gesture insets on a window insets builder.
 */
package moe.shizuku.redirectstorage;

import android.app.NotificationChannel;
import android.graphics.Insets;
import android.view.WindowInsets;

public final class ApiCompat {

    public static void disableBubbles(NotificationChannel channel) {
        channel.setAllowBubbles(false);
    }

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }
}
