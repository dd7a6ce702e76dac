/*
 * Binds one group row: the title, a pluralised count summary, and a nested grid RecyclerView that
 * previews the group's first items, with the row disabled and a hint shown when the group is off.
 * The constructor wires the views, the inner adapter and a touch interceptor once. onRecycle
 * rebinds for each data item. On the first bind it also attaches the RecycledViewPool taken from
 * the binding, which it casts to FooterListSection.
 */
package moe.shizuku.redirectstorage;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class GroupItemHolder extends BaseViewHolder<ParcelableItem> {
    public static final ViewHolderFactory5 sharedPool = new ViewHolderFactory5(5);

    public final ImageView iconView;
    public final TextView titleView;
    public final TextView summaryView;
    public final TextView hintView;
    public final RecyclerView recyclerView;
    public final AppDelegateAdapter adapter;
    public final GridLayoutManager layoutManager;

    public boolean poolAttached;

    public GroupItemHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(android.R.id.icon);
        titleView = itemView.findViewById(android.R.id.title);
        summaryView = itemView.findViewById(android.R.id.summary);
        hintView = itemView.findViewById(android.R.id.text1);
        recyclerView = itemView.findViewById(R.id.recycler);
        adapter = new AppDelegateAdapter(recyclerView);
        // The layout's RecyclerView must already carry a GridLayoutManager, because the cast fails
        // otherwise, and both size limits below are derived from its span count.
        layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        itemView.setOnClickListener(v -> onItemClick());
        itemView.findViewById(android.R.id.button1).setOnClickListener(v -> onRemoveClick());

        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // The cache holds twice the span count, so 3 spans keep 6 views, the same number of
        // preview items that onRecycle binds.
        recyclerView.setItemViewCacheSize(layoutManager.getSpanCount() * 2);
        // swallow touches on the inner list while it is disabled
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning true while disabled claims the gesture for this listener, and its
                // onTouchEvent does nothing, so child views never see the touch.
                return !recyclerView.isEnabled();
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    @Override
    public void onRecycle() {
        titleView.setText(data.name);
        // data.weight both selects the plural form and fills the format argument; for example, a
        // weight of 1 picks the singular form and shows 1.
        summaryView.setText(getContext().getResources().getQuantityString(
                R.plurals.summary_forward_file,
                data.weight,
                data.weight));

        // The pool is set only on the holder's first bind, so later rebinds keep the pool that was
        // attached then.
        if (!poolAttached) {
            poolAttached = true;
            recyclerView.setRecycledViewPool(((FooterListSection) binding).viewPool);
        }

        // Shows at most getSpanCount() * 2 items, the same bound as the item view cache.
        adapter.items = data.takeFirst(layoutManager.getSpanCount() * 2);
        adapter.notifyItemsChanged();

        // Both branches set every enabled flag and the hint visibility, so a recycled holder
        // carries no state over from its previous group.
        if (data.enabled) {
            hintView.setVisibility(View.GONE);
            recyclerView.setEnabled(true);
            iconView.setEnabled(true);
            titleView.setEnabled(true);
            summaryView.setEnabled(true);
        } else {
            hintView.setVisibility(View.VISIBLE);
            recyclerView.setEnabled(false);
            iconView.setEnabled(false);
            titleView.setEnabled(false);
            summaryView.setEnabled(false);
        }
    }

    private void onItemClick() {
    }

    private void onRemoveClick() {
    }
}
