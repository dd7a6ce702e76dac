package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

/**
 * Theme colours, and the user's theme choice applied to a theme.
 */
public final class ThemeUtils {

    /**
     * Applies the user's theme choice to a screen's theme. The one choice the app offers, night
     * mode, is applied by AppCompat for every screen (NightModeHelper), so nothing is added here.
     */
    public static void applyTheme(Context context, Resources.Theme theme) {
    }

    public static int resolveColor(int attr, Resources.Theme theme) {
        TypedArray a = theme.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }
}
