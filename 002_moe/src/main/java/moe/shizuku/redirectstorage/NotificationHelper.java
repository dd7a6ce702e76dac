/*
 * Builds and posts app notifications. create sets the title from a string resource, a primary
 * color resolved from a light theme, a small icon, and the current time as a visible timestamp.
 * postNotification then posts the built notification under a fixed id.
 */
package moe.shizuku.redirectstorage;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;

import androidx.core.app.NotificationCompat;

public final class NotificationHelper {

    public static void postNotification(Context context, final NotificationCompat.Builder compat) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm == null) {
            return;
        }
        // Every call uses id 1, so a new post replaces any earlier notification from here that is
        // still shown.
        nm.notify(1, compat.build());
    }

    // Resolves the primary color from a light-mode copy of the app theme
    public static int getThemeColor(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // Clears the night-mode bits and sets night-no, so a dark system mode does not change the
        // resolved color.
        configuration.uiMode = configuration.uiMode & (~Configuration.UI_MODE_NIGHT_MASK);
        configuration.uiMode |= Configuration.UI_MODE_NIGHT_NO;

        Context testContext = context.createConfigurationContext(configuration);
        testContext.getTheme().applyStyle(R.style.Theme_SR_Light, true);
        // The styles apply in order with force set to true, so the style from ThemeUtils overrides
        // the base light theme.
        testContext.getTheme().applyStyle(ThemeUtils.getThemeStyle(), true);

        return ThemeUtils.resolveColor(R.attr.colorPrimary, testContext.getTheme());
    }

    public static NotificationCompat.Builder create(int titleRes, Context context, String appName) {
        // appName is passed as the notification channel id.
        NotificationCompat.Builder compat = new NotificationCompat.Builder(context, appName);
        compat.setContentTitle(context.getString(titleRes));
        compat.setColor(getThemeColor(context));
        compat.setSmallIcon(2131231070);
        compat.setWhen(System.currentTimeMillis());
        compat.setShowWhen(true);

        return compat;
    }
}
