package moe.shizuku.redirectstorage;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Single-choice rows in the alert dialog's own row layout (a checkable text, android.R.id.text1).
 */
public final class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ViewHolder> {

    public final List<CharSequence> items;
    public int checkedIndex;
    public final SelectionHandler handler;
    public final int layoutRes;
    public final Drawable background;

    public ChoiceAdapter(List<CharSequence> items, int checkedIndex, SelectionHandler handler, int layoutRes, Drawable background) {
        this.items = items;
        this.checkedIndex = checkedIndex;
        this.handler = handler;
        this.layoutRes = layoutRes;
        this.background = background;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        if (background != null && background.getConstantState() != null) {
            view.setBackground(background.getConstantState().newDrawable());
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.text.setText(items.get(position));
        if (holder.text instanceof Checkable) {
            ((Checkable) holder.text).setChecked(position == checkedIndex);
        }
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getBindingAdapterPosition();
            int old = checkedIndex;
            checkedIndex = index;
            notifyItemChanged(old);
            notifyItemChanged(index);
            handler.onSelected(index);
        });
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView text;

        public ViewHolder(View view) {
            super(view);
            text = view.findViewById(android.R.id.text1);
        }
    }
}
