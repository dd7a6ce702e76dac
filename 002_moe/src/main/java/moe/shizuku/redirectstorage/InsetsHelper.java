package moe.shizuku.redirectstorage;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps a scrolling view's content clear of the system bars: the bars' insets are added to the
 * padding the view had (bottom, and the sides when horizontal is set).
 */
public final class InsetsHelper {

    public static void applyInsets(View view, boolean bottom, boolean horizontal) {
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int end = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(left + (horizontal ? bars.left : 0), top,
                    right + (horizontal ? bars.right : 0), end + (bottom ? bars.bottom : 0));
            return windowInsets;
        });
    }
}
