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

    /** The style of the user's theme choice, applied over a screen's theme. */
    public static int getThemeStyle() {
        return R.style.AppTheme;
    }

    public static int resolveColor(int attr, Resources.Theme theme) {
        TypedArray a = theme.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static float resolveDimension(Resources.Theme theme, int attr) {
        TypedArray a = theme.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDimension(0, 0f);
        } finally {
            a.recycle();
        }
    }
}
