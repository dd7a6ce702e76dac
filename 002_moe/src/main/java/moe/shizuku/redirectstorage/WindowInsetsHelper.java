package moe.shizuku.redirectstorage;

import android.view.View;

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

    public InsetsSnapshot lastInsets;

    public WindowInsetsHelper(View view) {
        this.view = view;
        paddingLeft = view.getPaddingLeft();
        paddingTop = view.getPaddingTop();
        paddingRight = view.getPaddingRight();
        paddingBottom = view.getPaddingBottom();
    }

    public void applyInsets(InsetsSnapshot insets) {
        lastInsets = insets;
        view.setPadding(paddingLeft + insets.left, paddingTop + insets.top,
                paddingRight + insets.right, paddingBottom + insets.bottom);
    }
}
