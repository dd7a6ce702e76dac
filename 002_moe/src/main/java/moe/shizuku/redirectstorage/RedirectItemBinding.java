package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import moe.shizuku.redirectstorage.widget.CheckedLinearLayout;

/**
 * The views of the app detail list's redirect switch row (RedirectViewHolder, layout
 * item_redirect_toggle): the row and its checkable switch bar.
 */
public final class RedirectItemBinding {

    public final View root;
    public final CheckedLinearLayout toggle;

    public RedirectItemBinding(View root, CheckedLinearLayout toggle) {
        this.root = root;
        this.toggle = toggle;
    }

    public static RedirectItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_redirect_toggle, parent, false);
        return new RedirectItemBinding(root, root.findViewById(R.id.toggle));
    }
}
