package moe.shizuku.redirectstorage;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * The views of the rule-source dialog: its button, the authors row, a message and the last-update
 * row.
 */
public final class DialogBinding {

    public final LinearLayout root;
    public final MaterialButton button;
    public final ItemViewHolder3 firstItem;
    public final TextView messageView;
    public final ItemViewHolder3 secondItem;

    public DialogBinding(LinearLayout root, MaterialButton button, ItemViewHolder3 firstItem, TextView messageView, ItemViewHolder3 secondItem) {
        this.root = root;
        this.button = button;
        this.firstItem = firstItem;
        this.messageView = messageView;
        this.secondItem = secondItem;
    }
}
