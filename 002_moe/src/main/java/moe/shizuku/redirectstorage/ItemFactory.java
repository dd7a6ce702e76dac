package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Builds the rows of an icon, a title and a summary (IconTextViewHolder), such as the purchase
 * screen's.
 */
public final class ItemFactory implements BaseViewHolder.Factory {

    public final int kind;

    public ItemFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public BaseViewHolder create(LayoutInflater inflater, RecyclerView parent) {
        return new IconTextViewHolder<>(inflater.inflate(R.layout.item_icon_text, parent, false));
    }
}
