package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The formats of a format filter dialog, one row each, and a last row to add one. A tap on a
 * format broadcasts ItemAction's ON_CLICK with the format; a tap on the last row broadcasts
 * FooterAction's.
 */
public final class FormatAdapter extends RecyclerView.Adapter<FormatAdapter.Holder> {

    /** Names the broadcast of a tap on a format. */
    public static final class ItemAction {
    }

    /** Names the broadcast of a tap on the add row. */
    public static final class FooterAction {
    }

    public List<String> items = new ArrayList<>();

    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (items != null ? items.size() : 0) + 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        boolean footer = position == getItemCount() - 1;
        String format = footer ? null : items.get(position);
        holder.textView.setText(footer ? holder.itemView.getContext().getString(R.string.format_filter_add) : "." + format);
        holder.itemView.setOnClickListener(v -> LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(
                IntentFactory.forClass(footer ? FooterAction.class : ItemAction.class)
                        .putExtra("moe.shizuku.redirectstorage.extra.DATA", format)));
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public Holder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(android.R.id.text1);
        }
    }
}
