package moe.shizuku.redirectstorage;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads a view by the system window insets over its own padding; kept in the view's tag
 * R.id.tag_rikka_material_WindowInsetsHelper. The paddings are the view's own, without insets.
 */
public final class WindowInsetsHelper {

    public final View view;

    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    public WindowInsetsCompat lastInsets;

    public WindowInsetsHelper(View view) {
        this.view = view;
        paddingLeft = view.getPaddingLeft();
        paddingTop = view.getPaddingTop();
        paddingRight = view.getPaddingRight();
        paddingBottom = view.getPaddingBottom();
    }

    public void applyInsets(WindowInsetsCompat insets) {
        lastInsets = insets;
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(paddingLeft + bars.left, paddingTop + bars.top,
                paddingRight + bars.right, paddingBottom + bars.bottom);
    }
}
