/*
 * A non-reversed linear layout manager whose smooth scrolling to a position is done by a
 * ScrollSpeedSmoothScroller made from the RecyclerView's context, in place of the default
 * scroller.
 */
package moe.shizuku.redirectstorage;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLayoutManager extends LinearLayoutManager {

    public SmoothScrollLayoutManager(int orientation) {
        super(orientation, false);
    }

    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, int position) {
        RecyclerView.SmoothScroller smoothScroller = new ScrollSpeedSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
