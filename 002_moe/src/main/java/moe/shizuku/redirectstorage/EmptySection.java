package moe.shizuku.redirectstorage;

import android.view.View;

/**
 * The row a list shows in place of its items when it has none; its text comes from the layout.
 */
public final class EmptySection extends BaseViewHolder<Object> {

    public static final ViewHolderFactory3 FACTORY = new ViewHolderFactory3(6);

    public EmptySection(View itemView) {
        super(itemView);
    }
}
