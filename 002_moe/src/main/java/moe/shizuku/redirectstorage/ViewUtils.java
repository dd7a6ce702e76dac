package moe.shizuku.redirectstorage;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;

/**
 * View and theme helpers.
 */
public final class ViewUtils {

    /** A dimension attribute of the theme, in pixels. */
    public static float resolveFloatAttr(Resources.Theme theme, int attr) {
        TypedArray a = theme.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDimension(0, 0f);
        } finally {
            a.recycle();
        }
    }

    /** A colour attribute of the theme; 0 when the theme does not set it. */
    public static int resolveColor(int attr, Resources.Theme theme) {
        return ThemeUtils.resolveColor(attr, theme);
    }

    /** Whether the theme's resources are in night mode. */
    public static boolean isDarkTheme(Resources.Theme theme) {
        return (theme.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Puts the extras of source into target, over any of the same name. */
    public static void copyIntentExtras(Intent target, Intent source) {
        if (source.getExtras() != null) {
            target.putExtras(source.getExtras());
        }
    }

    /** The package of an app screen's intent: the app's own extra, else Intent.EXTRA_PACKAGE_NAME. */
    public static String getExtraPackageName(Intent intent) {
        String packageName = intent.getStringExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME");
        return packageName != null ? packageName : intent.getStringExtra(Intent.EXTRA_PACKAGE_NAME);
    }

    /** The user of an app screen's intent: Intent.EXTRA_USER (a UserHandle hashes to its id), else the app's extra. */
    public static int getExtraUserId(Intent intent) {
        android.os.Parcelable user = intent.getParcelableExtra(Intent.EXTRA_USER);
        return user != null ? user.hashCode() : intent.getIntExtra("moe.shizuku.redirectstorage.extra.USER_ID", UserIds.userId);
    }

    /** Puts the service in the foreground with its ongoing notification. */
    public static void startForeground(android.app.Service service, int id, android.app.Notification notification) {
        service.startForeground(id, notification);
    }
}
