package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Creates the holder for one view type, each with its own layout. Any other type falls back to a
 * plain text holder.
 */
public final class ViewHolderFactory5 implements BaseViewHolder.Factory {
    public final int type;

    public ViewHolderFactory5(int type) {
        this.type = type;
    }

    @Override
    public final BaseViewHolder create(LayoutInflater inflater, RecyclerView recyclerView) {
        switch (type) {
            // Layouts are inflated with attachToRoot false, since the RecyclerView attaches holder
            // views itself.
            case 1: return new ClickableTitleHolder(inflater.inflate(2131492994, recyclerView, false));
            case 5: return new GroupItemHolder(inflater.inflate(R.layout.grid_group_item, recyclerView, false));
            case 6: return new ItemViewHolder(inflater.inflate(2131492903, recyclerView, false));
            default: return new TextViewHolder2(inflater.inflate(2131493183, recyclerView, false));
        }
    }
}
