package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Builds the small title rows of ItemViewHolder: the platform's one-line list item.
 */
public final class SmallDecoration implements BaseViewHolder.Factory {

    public final int kind;

    public SmallDecoration(int kind) {
        this.kind = kind;
    }

    @Override
    public BaseViewHolder create(LayoutInflater inflater, RecyclerView parent) {
        return new ItemViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
    }
}
