/*
 * Static wrappers that forward to the platform's MarginLayoutParams methods for relative margins
 * and layout direction. Each is one call with no added logic.
 */
package moe.shizuku.redirectstorage;

import android.view.ViewGroup;

public class MarginLayoutParamsKt {

    public static void setMarginStart(ViewGroup.MarginLayoutParams layoutParams, int i) {
        layoutParams.setMarginStart(i);
    }

    public static void setMarginEnd(ViewGroup.MarginLayoutParams layoutParams, int i) {
        layoutParams.setMarginEnd(i);
    }

    public static int getMarginStart(ViewGroup.MarginLayoutParams layoutParams) {
        return layoutParams.getMarginStart();
    }

    public static int getMarginEnd(ViewGroup.MarginLayoutParams layoutParams) {
        return layoutParams.getMarginEnd();
    }

    /**
     * True once a start or end margin has been set, per the platform method.
     */
    public static boolean isMarginRelative(ViewGroup.MarginLayoutParams layoutParams) {
        return layoutParams.isMarginRelative();
    }

    public static void setLayoutDirection(ViewGroup.MarginLayoutParams layoutParams, int direction) {
        layoutParams.setLayoutDirection(direction);
    }

    public static int getLayoutDirection(ViewGroup.MarginLayoutParams layoutParams) {
        return layoutParams.getLayoutDirection();
    }

    /**
     * Recomputes the left and right margins from the start and end margins for the given
     * direction.
     */
    public static void resolveLayoutDirection(ViewGroup.MarginLayoutParams layoutParams, int direction) {
        layoutParams.resolveLayoutDirection(direction);
    }

}
