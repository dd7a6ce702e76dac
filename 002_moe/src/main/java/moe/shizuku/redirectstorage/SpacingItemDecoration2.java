/*
 * Gives every RecyclerView item the same fixed left, top, right and bottom offsets, in whatever
 * units the caller passes.
 */
package moe.shizuku.redirectstorage;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration2 extends RecyclerView.ItemDecoration {

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public final boolean applyLeft;
    public final boolean applyTop;
    public final boolean applyRight;
    public final boolean applyBottom;

    /**
     * All four apply flags are set to true here, so each side always gets its offset.
     */
    public SpacingItemDecoration2(int l, int t, int r, int b) {
        left = l;
        top = t;
        right = r;
        bottom = b;
        applyLeft = true;
        applyTop = true;
        applyRight = true;
        applyBottom = true;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Without an adapter, outRect is left untouched.
        if (parent.getAdapter() == null) {
            return;
        }

        if (applyLeft) outRect.left = left;
        if (applyTop) outRect.top = top;
        if (applyRight) outRect.right = right;
        if (applyBottom) outRect.bottom = bottom;
    }
}
