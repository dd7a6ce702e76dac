/*
 * Moves a view to target offsets from its laid-out position by shifting it only by the difference
 * from where it already sits. Example: layoutTop 100, current top 110 and targetTopOffset 30 give
 * a shift of 20, so the top ends at 130; the left offset is measured from 0 in the same way.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

public final class ViewOffsetController {
    public int targetLeftOffset;
    public int layoutTop;
    public int targetTopOffset;
    public final View view;

    public ViewOffsetController(View view) {
        this.view = view;
    }

    public final void applyOffsets() {
        final int currentTopOffset = view.getTop() - layoutTop;
        view.offsetTopAndBottom(targetTopOffset - currentTopOffset);

        final int currentLeftOffset = view.getLeft() - 0;
        view.offsetLeftAndRight(0 - (currentLeftOffset - targetLeftOffset));
    }
}
