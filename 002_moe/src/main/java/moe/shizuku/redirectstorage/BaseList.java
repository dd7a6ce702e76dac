package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rows, each made by its factory from its data and kept under its id. The factory of a
 * row is its view type; the listener is handed to the rows' holders.
 */
public class BaseList extends RecyclerView.Adapter<BaseViewHolder> {

    public final List<BaseViewHolder.Factory> factories = new ArrayList<>();
    public final List<BaseViewHolder.Factory> rowFactories = new ArrayList<>();
    public final List<Object> rowData = new ArrayList<>();
    public final List<Long> rowIds = new ArrayList<>();
    public Object listener;

    public final void addItem(BaseViewHolder.Factory factory, Object data, long id) {
        rowFactories.add(factory);
        rowData.add(data);
        rowIds.add(id);
    }

    public final void clearItems() {
        rowFactories.clear();
        rowData.clear();
        rowIds.clear();
    }

    public final void notifyItemsChanged() {
        notifyDataSetChanged();
    }

    public final Object getListener() {
        return listener;
    }

    @Override
    public int getItemCount() {
        return rowIds.size();
    }

    @Override
    public long getItemId(int position) {
        return rowIds.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        BaseViewHolder.Factory factory = rowFactories.get(position);
        int type = factories.indexOf(factory);
        if (type < 0) {
            factories.add(factory);
            type = factories.size() - 1;
        }
        return type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return factories.get(viewType).create(LayoutInflater.from(parent.getContext()), (RecyclerView) parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        holder.adapter = this;
        holder.data = rowData.get(position);
        // the holders bind a row afresh in onRecycle() and apply payloads in onBind(payloads)
        if (payloads.isEmpty()) {
            holder.onRecycle();
        } else {
            holder.onBind(payloads);
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        holder.onAttach();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        holder.onDetach();
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        holder.onUnbind();
    }
}
