package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

/**
 * Views of a two-text result row (layout 2131493073): the primary and the secondary text.
 */
public final class ResultBinding {
    public final View root;
    public final TextView primaryText;
    public final TextView secondaryText;

    public ResultBinding(View root, TextView primaryText, TextView secondaryText) {
        this.root = root;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public static ResultBinding bind(View root) {
        TextView primary = ViewBindings.findChildViewById(root, android.R.id.text1);
        TextView secondary = ViewBindings.findChildViewById(root, android.R.id.text2);
        if (primary == null || secondary == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources()
                    .getResourceName(primary == null ? android.R.id.text1 : android.R.id.text2));
        }
        return new ResultBinding(root, primary, secondary);
    }
}
