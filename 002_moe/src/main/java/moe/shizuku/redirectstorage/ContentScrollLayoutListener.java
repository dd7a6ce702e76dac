package moe.shizuku.redirectstorage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a list's over-scroll effect for the lists whose content is taller than the space inside
 * their padding; a list that fits shows none.
 */
public final class ContentScrollLayoutListener implements View.OnLayoutChangeListener {

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        RecyclerView list = (RecyclerView) view;
        int space = list.getHeight() - list.getPaddingTop() - list.getPaddingBottom();
        list.setOverScrollMode(list.computeVerticalScrollRange() > space
                ? View.OVER_SCROLL_IF_CONTENT_SCROLLS : View.OVER_SCROLL_NEVER);
    }
}
