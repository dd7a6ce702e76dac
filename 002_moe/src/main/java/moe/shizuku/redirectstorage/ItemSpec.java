package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Builds the home screen's main-menu rows.
 */
public final class ItemSpec implements BaseViewHolder.Factory {

    public final int kind;

    public ItemSpec(int kind) {
        this.kind = kind;
    }

    @Override
    public BaseViewHolder create(LayoutInflater inflater, RecyclerView parent) {
        return new MenuItemHolder(inflater.inflate(R.layout.home_menu_item, parent, false));
    }
}
