package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items whose rows are made by the factory that the type registry gives for each item.
 * Holders see this list as their binding, and its listener through getListener().
 */
public abstract class ViewModelBase extends BaseList {

    public List items = new ArrayList<>();

    /** What createTypeRegistry() made, once the first row needed its type. */
    public ColorResolver registry;

    /** Called once, when the first row needs its type. */
    public abstract ColorResolver createTypeRegistry();

    public final ColorResolver getTypeRegistry() {
        if (registry == null) {
            registry = createTypeRegistry();
        }
        return registry;
    }

    /** Shows the items as they are now. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return RecyclerView.NO_ID;
    }

    @Override
    public int getItemViewType(int position) {
        return getTypeRegistry().resolveColor(this, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getTypeRegistry().getSpec(viewType).create(LayoutInflater.from(parent.getContext()), (RecyclerView) parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        holder.binding = this;
        holder.adapter = this;
        holder.data = items.get(position);
        if (payloads.isEmpty()) {
            holder.onRecycle();
        } else {
            holder.onBind(payloads);
        }
    }
}
