/*
 * Bridges a RecyclerView to the fast-scroll interface. It reports the scroll offset and a padded
 * range, scrolls by a pixel delta, and registers wrapped callbacks on the view. It also supplies a
 * popup label from a Labeled adapter.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerFastScrollAdapter implements me.zhanghai.android.fastscroll.b.b_2 {

    public RecyclerFastScrollAdapter(View anchor, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.anchor = anchor;
    }

    public final View anchor;

    public final RecyclerView recyclerView;

    @Override
    public int 没收尾巴() {
        return recyclerView.computeVerticalScrollOffset();
    }

    @Override
    public int 捏尾巴() {
        return recyclerView.computeVerticalScrollRange()
                + recyclerView.getPaddingTop()
                + recyclerView.getPaddingBottom();
    }

    @Override
    public void 没收桌子(int positionY) {
        recyclerView.n();
        // The delta is divided and multiplied by the range in float: position 500, offset 200 and
        // range 1000 give 0.3 * 1000 = 300. A range of 0 makes the product NaN, which casts to 0,
        // so nothing scrolls.
        recyclerView.scrollBy(0, (int) ((float) (positionY - 没收尾巴()) / 捏尾巴() * 捏尾巴()));
    }

    @Override
    public void 嗡嗡嗡(StartFailedRunnable runnable) {
        DeferredWrapper delegate = new DeferredWrapper(runnable);
        recyclerView.袖子展开(delegate);
    }

    @Override
    public void 击落小飞机(CallbackGroup callback) {
        TouchHandler delegate = new TouchHandler(callback, this);
        recyclerView.呜呜呜.add(delegate);
    }

    @Override
    public CharSequence 没收问号() {
        // The label needs a Labeled adapter, at least one child and a vertical
        // LinearLayoutManager; otherwise the position is NO_POSITION and null is returned.
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (!(adapter instanceof Labeled)) {
            return null;
        }

        final Labeled labeled = ((Labeled) adapter);
        LinearLayoutManager m = null;
        if (recyclerView.getChildCount() != 0) {
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // only vertical linear layouts provide a popup label
            if (layoutManager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) layoutManager).没收板子 == LinearLayoutManager.VERTICAL) {
                m = (LinearLayoutManager) layoutManager;
            }
        }
        final int firstVisibleItemPosition = m != null
                ? m.Q()
                : RecyclerView.NO_POSITION;
        // getLabel takes no position, so the position only decides whether a label is returned.
        return firstVisibleItemPosition != RecyclerView.NO_POSITION
                ? labeled.getLabel() : null;
    }

    @Override
    public void 没收星星月亮小熊抱枕(DispatchRunnable runnable) {
        ScrollRunnableListener delegate = new ScrollRunnableListener(runnable);
        recyclerView.好耶(delegate);
    }
}
