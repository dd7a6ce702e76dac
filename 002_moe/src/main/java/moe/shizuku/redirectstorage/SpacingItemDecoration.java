/*
 * Adds spacing only at the outer edges of a RecyclerView's content. The first adapter position
 * gets top spacing and the last gets bottom spacing. Every item gets left and right spacing,
 * except that under a GridLayoutManager only the first span column gets left and only the last
 * span column gets right. Sides not set keep the zero that RecyclerView puts in outRect before
 * calling.
 */
package moe.shizuku.redirectstorage;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int leftSpacing;
    public final int topSpacing;
    public final int rightSpacing;
    public final int bottomSpacing;
    /**
     * The constructor sets all four apply flags to true, so each edge is eligible and only
     * position and span limit them.
     */
    public final boolean applyLeft;
    public final boolean applyTop;
    public final boolean applyRight;
    public final boolean applyBottom;

    public SpacingItemDecoration(int left, int top, int right, int bottom) {
        leftSpacing = left;
        topSpacing = top;
        rightSpacing = right;
        bottomSpacing = bottom;
        applyLeft = true;
        applyTop = true;
        applyRight = true;
        applyBottom = true;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With no adapter the item count is unknown, so no offsets are added.
        if (adapter == null) {
            return;
        }
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // -1 means no position; it matches neither the first index nor, unless the adapter is
        // empty, the last one.
        int position = holder != null ? holder.getAdapterPosition() : -1;
        int itemCount = adapter.getItemCount();

        if (applyTop && position == 0) {
            outRect.top = topSpacing;
        }
        // With 5 items, only position 4 gets the bottom spacing.
        if (applyBottom && position == itemCount - 1) {
            outRect.bottom = bottomSpacing;
        }

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        boolean left = applyLeft;
        boolean right = applyRight;

        // Inside a grid only the outermost spans get the horizontal edge spacing
        if (layoutManager instanceof GridLayoutManager && layoutParams instanceof GridLayoutManager.LayoutParams) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            int spanIndex = ((GridLayoutManager.LayoutParams) layoutParams).getSpanIndex();
            // With 3 spans, index 0 keeps left only, index 2 keeps right only and index 1 gets
            // neither; with 1 span, index 0 keeps both.
            if (spanIndex != 0) {
                left = false;
            }
            if (spanIndex != spanCount - 1) {
                right = false;
            }
        }

        if (left) {
            outRect.left = leftSpacing;
        }
        if (right) {
            outRect.right = rightSpacing;
        }
    }
}
