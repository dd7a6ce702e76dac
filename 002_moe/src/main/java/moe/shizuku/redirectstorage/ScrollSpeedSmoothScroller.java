/*
 * Smooth scroller that moves at 100 ms per inch of screen; at 400 dpi, for example, each pixel
 * takes 0.25 ms.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class ScrollSpeedSmoothScroller extends LinearSmoothScroller {

    public ScrollSpeedSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return 100.0f / displayMetrics.densityDpi;
    }
}
