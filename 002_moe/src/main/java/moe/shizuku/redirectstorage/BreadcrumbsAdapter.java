package moe.shizuku.redirectstorage;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import moe.shizuku.redirectstorage.widget.BreadcrumbsView;

/**
 * The rows of a BreadcrumbsView: crumbs at even positions, a separator after each crumb but the
 * last. A separator offers, in a popup, the choices of the crumb after it.
 */
public final class BreadcrumbsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final BreadcrumbsView view;
    public int separatorResId = R.drawable.breadcrumb_separator;
    public BreadcrumbsCallback callback;
    public ArrayList<SelectionState> items = new ArrayList<>();
    public final AdapterListUpdateCallback listUpdater = new AdapterListUpdateCallback(this);

    public BreadcrumbsAdapter(BreadcrumbsView view) {
        this.view = view;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public int getCount() {
        return getItemCount();
    }

    @Override
    public int getItemCount() {
        return items.isEmpty() ? 0 : items.size() * 2 - 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position % 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            TextView text = new TextView(parent.getContext());
            int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics()));
            text.setPadding(padding, padding, padding, padding);
            return new ItemClickListener(this, text);
        }
        ImageButton button = new ImageButton(parent.getContext());
        button.setBackground(null);
        return new Holder(this, button);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectionState item = items.get(position / 2);
        if (holder instanceof ItemClickListener) {
            TextView text = (TextView) holder.itemView;
            text.setText(item.items.get(Math.max(item.selectedIndex, 0)));
            // the current (last) crumb stands out
            text.setAlpha(position == getItemCount() - 1 ? 1f : 0.7f);
        } else {
            ((Holder) holder).bind(items.get(position / 2 + 1));
        }
    }

    /** A crumb: a click goes back to it. */
    public static final class ItemClickListener extends RecyclerView.ViewHolder {

        public final BreadcrumbsAdapter adapter;

        public ItemClickListener(BreadcrumbsAdapter adapter, TextView view) {
            super(view);
            this.adapter = adapter;
            view.setOnClickListener(new ClickHandler(9, this));
        }
    }

    /** A separator: a click lists the choices of the crumb after it, when it has more than one. */
    public static final class Holder extends RecyclerView.ViewHolder {

        public final BreadcrumbsAdapter adapter;
        public final ListPopupWindow popup;
        public SelectionState data;

        public Holder(BreadcrumbsAdapter adapter, ImageButton view) {
            super(view);
            this.adapter = adapter;
            view.setImageResource(adapter.separatorResId);
            popup = new ListPopupWindow(view.getContext());
            popup.setAnchorView(view);
            popup.setOnItemClickListener((parent, row, which, id) -> {
                popup.dismiss();
                if (adapter.callback != null) {
                    adapter.callback.onItemSelected(adapter.view, getBindingAdapterPosition() / 2, data.items.get(which));
                }
            });
            view.setOnClickListener(new DispatchingClickListener(7, this));
        }

        public void bind(SelectionState next) {
            data = next;
            popup.setAdapter(new ArrayAdapter<>(itemView.getContext(), android.R.layout.simple_list_item_1, next.items));
        }
    }
}
