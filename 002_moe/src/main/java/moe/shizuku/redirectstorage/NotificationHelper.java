package moe.shizuku.redirectstorage;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;

public final class NotificationHelper {

    /**
     * Uses fixed id 1, so each post replaces the previous notification with that id. Without a
     * NotificationManager it does nothing.
     */
    public static void postNotification(Context context, final NotificationCompatBuilder compat) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm == null) {
            return;
        }
        nm.notify(1, compat.build2());
    }

    // Resolves the primary color from a light-mode copy of the app theme
    public static int getThemeColor(Context context) {
        // Works on a copy so the caller's context configuration stays unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // Clearing the night bits before setting NIGHT_NO makes the color come from the light
        // variant even when the system is in dark mode.
        configuration.uiMode = configuration.uiMode & (~Configuration.UI_MODE_NIGHT_MASK);
        configuration.uiMode |= Configuration.UI_MODE_NIGHT_NO;

        Context testContext = context.createConfigurationContext(configuration);
        testContext.getTheme().applyStyle(2131886738, true);
        // Applied second with force set to true, so its attributes override the base style.
        testContext.getTheme().applyStyle(ThemeUtils.getThemeStyle(), true);

        return ThemeUtils.resolveColor(2130969494, testContext.getTheme());
    }

    public static NotificationCompatBuilder create(int titleRes, Context context, String appName) {
        NotificationCompatBuilder compat = new NotificationCompatBuilder(context, appName);
        compat.contentTitle = NotificationCompatBuilder.limitCharSequenceLength(context.getString(titleRes));
        compat.color = getThemeColor(context);
        Notification notification = compat.notification;
        notification.icon = 2131231070;
        // Shown because showWhen is set just below.
        notification.when = System.currentTimeMillis();
        compat.showWhen = true;

        return compat;
    }
}
