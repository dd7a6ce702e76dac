/*
 * Static helpers that each forward one call to a platform builder: system gesture insets on
 * WindowInsets.Builder and system-generated contextual actions on Notification.Builder.
 */
package moe.shizuku.redirectstorage;

import android.app.Notification;
import android.graphics.Insets;
import android.view.WindowInsets;

public final class ApiHelper {

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void setAllowSystemGeneratedContextualActions(Notification.Builder builder, boolean enable) {
        builder.setAllowSystemGeneratedContextualActions(enable);
    }
}
