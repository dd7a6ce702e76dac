package moe.shizuku.redirectstorage;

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
}
