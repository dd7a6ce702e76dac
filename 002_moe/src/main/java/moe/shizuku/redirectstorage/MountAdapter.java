package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders of a mount being edited, one a row. When removable, each row has a button that hands
 * its folder to removeListener.
 */
public final class MountAdapter extends RecyclerView.Adapter<MountAdapter.PathHolder> {

    public interface RemoveListener {
        void onRemove(String path);
    }

    public final boolean removable;
    public RemoveListener removeListener;
    public final ArrayList<String> items = new ArrayList<>();

    public MountAdapter(boolean removable) {
        this.removable = removable;
    }

    /** Shows a copy of paths, so later changes to the caller's list need another call. */
    public void setItems(List<String> paths) {
        items.clear();
        items.addAll(paths);
        notifyDataSetChanged();
    }

    public List<String> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PathHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PathHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mount_path_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PathHolder holder, int position) {
        String path = items.get(position);
        holder.text.setText(path);
        holder.remove.setVisibility(removable ? View.VISIBLE : View.GONE);
        holder.remove.setOnClickListener(v -> {
            if (removeListener != null) {
                removeListener.onRemove(path);
            }
        });
    }

    public static final class PathHolder extends RecyclerView.ViewHolder {
        public final TextView text;
        public final View remove;

        public PathHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(android.R.id.text1);
            remove = itemView.findViewById(android.R.id.button1);
        }
    }
}
