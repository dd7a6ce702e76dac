/*
 * Shows a horizontal, scrollable trail of SelectionState entries. The constructor reads separator
 * and padding attributes, builds a RecyclerView in code and gives it a BreadcrumbsAdapter that
 * holds the item list. Every later method reads or changes adapter.items directly. It then either
 * notifies the adapter's listUpdater of the affected rows or refreshes the whole adapter. The item
 * list survives recreation inside a Bundle that also wraps the parent's state, and each changing
 * call posts a delayed task on this view.
 */
package moe.shizuku.redirectstorage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import moe.shizuku.redirectstorage.ActionRunnable;
import moe.shizuku.redirectstorage.BreadcrumbsAdapter;
import moe.shizuku.redirectstorage.BreadcrumbsCallback;
import moe.shizuku.redirectstorage.BreadcrumbsTrimRunnable;
import moe.shizuku.redirectstorage.MultiTaskRunnable;
import moe.shizuku.redirectstorage.SelectionState;
import moe.shizuku.redirectstorage.R;

public class BreadcrumbsView extends FrameLayout {

    private static final String STATE_KEY_ITEMS = "moe.shizuku.redirectstorage.breadcrumbs";
    private static final String STATE_KEY_SUPER = "moe.shizuku.redirectstorage.superStates";

    public RecyclerView recyclerView;
    public BreadcrumbsAdapter adapter;

    public int separatorResId = -1;
    public int paddingStart = 0;
    public int paddingEnd = 0;

    public BreadcrumbsView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BreadcrumbsView, 0, 0);
            separatorResId = a.getResourceId(R.styleable.BreadcrumbsView_breadcrumbsSeparator, -1);
            paddingStart = a.getDimensionPixelSize(R.styleable.BreadcrumbsView_breadcrumbsPaddingStart, 0);
            paddingEnd = a.getDimensionPixelSize(R.styleable.BreadcrumbsView_breadcrumbsPaddingEnd, 0);
            a.recycle();
        }

        if (recyclerView == null) {
            ViewGroup.LayoutParams adapterLp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            adapterLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            recyclerView = new RecyclerView(getContext(), null);
            // The two relative-padding calls apply the start value and then the end value. The
            // second call re-reads the start value just set, so only the configured start and end
            // paddings change. Clipping is turned off so items scroll into the padded area.
            recyclerView.setPaddingRelative(paddingStart, recyclerView.getPaddingTop(), recyclerView.getPaddingEnd(), recyclerView.getPaddingBottom());
            recyclerView.setPaddingRelative(recyclerView.getPaddingStart(), recyclerView.getPaddingTop(), paddingEnd, recyclerView.getPaddingBottom());
            recyclerView.setClipToPadding(false);
            // Reverse layout is chosen when the configuration is right-to-left, so the trail still
            // begins at the start edge.
            LinearLayoutManager lm = new LinearLayoutManager(getContext(),
                    RecyclerView.HORIZONTAL,
                    getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
            recyclerView.setLayoutManager(lm);
            recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
            addView(recyclerView, adapterLp);
        }
        // A separator id of -1 means the attribute was absent, and the adapter keeps its own
        // value.
        if (adapter == null) {
            adapter = new BreadcrumbsAdapter(this);
            if (separatorResId != -1) {
                adapter.separatorResId = separatorResId;
            }
        }
        recyclerView.setAdapter(adapter);
    }

    public BreadcrumbsCallback getListener() {
        return adapter.callback;
    }

    /**
     * The deepest entry is the last in the list, and an empty list yields null.
     */
    public SelectionState getCurrentItem() {
        if (adapter.items.size() > 0) {
            return adapter.items.get(adapter.items.size() - 1);
        }
        return null;
    }

    /**
     * Returns the adapter's own list, not a copy. Editing it skips the row notifications that
     * removeFrom and pushItem send.
     */
    public ArrayList<SelectionState> getItems() {
        return adapter.items;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable savedState) {
        if (!(savedState instanceof Bundle)) {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
            return;
        }

        Bundle savedInstanceState = (Bundle) savedState;
        // Super state and items are read back under the same keys that onSaveInstanceState wrote.
        // Any non-Bundle state is replaced with the empty base state.
        super.onRestoreInstanceState(savedInstanceState.getParcelable(STATE_KEY_SUPER));
        setItems(savedInstanceState.getParcelableArrayList(STATE_KEY_ITEMS));
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Bundle savedInstanceState = new Bundle();
        Parcelable superState = super.onSaveInstanceState();
        savedInstanceState.putParcelable(STATE_KEY_SUPER, superState);
        ArrayList<SelectionState> items = adapter.items;
        savedInstanceState.putParcelableArrayList(STATE_KEY_ITEMS, items);
        return savedInstanceState;
    }

    public void setCallback(BreadcrumbsCallback callback) {
        adapter.callback = callback;
    }

    public void setItems(ArrayList<SelectionState> items) {
        // Replaces the list reference and refreshes the whole adapter instead of sending ranged
        // notifications.
        adapter.items = items;
        adapter.refresh();
        postDelayed(new ActionRunnable(8, this), 500);
    }

    public final void removeFrom(int position) {
        // A position past the last index leaves the list unchanged. Otherwise every item at that
        // index or later is dropped from the tail.
        if (position > adapter.items.size() - 1) {
            return;
        }
        int beforeItems = adapter.getCount();
        while (adapter.items.size() > position) {
            adapter.items.remove(adapter.items.size() - 1);
        }
        // The range math treats item k as row 2k with a separator row before it, so every row from
        // position*2-1 onward is reported removed. Example: if getCount was 5 and position is 1,
        // deleted = 5 - 1 = 4, covering rows 1 through 4.
        int deleted = beforeItems - (position * 2 - 1);
        adapter.listUpdater.onRemoved(position * 2 - 1, deleted);
        postDelayed(new BreadcrumbsTrimRunnable(position, 1, this), 100);
    }

    public final void pushItem(SelectionState item) {
        // By the same row layout, two rows are announced at the old end. The row just before them,
        // the previous last entry, is rebound.
        int beforeCount = adapter.getCount();
        adapter.items.add(item);
        adapter.listUpdater.onInserted(beforeCount, 2);
        adapter.listUpdater.onChanged(beforeCount - 1, 1, null);
        postDelayed(new MultiTaskRunnable(6, this), 500);
    }
}
