/*
 * Binds a row layout made of a LinearLayout root holding an ImageView and a TextView, finding the
 * children by platform ids. bind checks each required child in turn and throws
 * NullPointerException naming the resource of the first id it cannot find.
 */
package moe.shizuku.redirectstorage;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemViewBinding {
    public final LinearLayout root;
    public final ImageView icon;
    public final TextView title;

    public ItemViewBinding(LinearLayout root, ImageView icon, TextView title) {
        this.root = root;
        this.icon = icon;
        this.title = title;
    }

    public static ItemViewBinding bind(View view) {
        // id tracks which lookup is being checked so the error message names it; it advances only
        // after the previous lookup succeeds. The view found under button1 is the one stored as
        // icon, while the view under the icon id is only checked for presence.
        int id = android.R.id.button1;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, android.R.id.button1);
        if (icon != null) {
            id = android.R.id.icon;
            if (((ImageView) ViewBindings.findChildViewById(view, android.R.id.icon)) != null) {
                id = android.R.id.text1;
                TextView title = (TextView) ViewBindings.findChildViewById(view, android.R.id.text1);
                if (title != null) {
                    // The cast requires the root to be a LinearLayout; any other view type throws
                    // ClassCastException.
                    return new ItemViewBinding((LinearLayout) view, icon, title);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
