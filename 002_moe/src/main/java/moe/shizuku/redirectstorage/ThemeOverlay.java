/*
 * Holds a theme overlay resource. A non-zero overlay needs a non-empty attribute array, while an
 * overlay of zero is accepted with any array.
 */
package moe.shizuku.redirectstorage;

public final class ThemeOverlay {
    public static final int[] themeAttrs = {ColorAttrs.colorError, ColorAttrs.colorOnError, ColorAttrs.colorErrorContainer, ColorAttrs.colorOnErrorContainer};
    public final int themeOverlay;

    public ThemeOverlay(int[] iArr, int i) {
        if (i != 0 && iArr.length == 0) {
            throw new IllegalArgumentException("Theme overlay should be used with the accompanying int[] attributes.");
        }
        this.themeOverlay = i;
    }
}
