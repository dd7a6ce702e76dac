package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

/**
 * Views of a two-text result row (layout 2131493073): the title and the summary.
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
        TextView primary = ViewBindings.findChildViewById(root, android.R.id.title);
        TextView secondary = ViewBindings.findChildViewById(root, android.R.id.summary);
        if (primary == null || secondary == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources()
                    .getResourceName(primary == null ? android.R.id.title : android.R.id.summary));
        }
        return new ResultBinding(root, primary, secondary);
    }
}
