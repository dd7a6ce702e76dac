/*
 * Holds one list row's views: the root LinearLayout, an icon ImageView, and title and subtitle
 * TextViews, all kept in final fields set by the constructor.
 */
package moe.shizuku.redirectstorage;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemViewHolder3 {
    public final LinearLayout root;
    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;

    public ItemViewHolder3(LinearLayout root, ImageView icon, TextView title, TextView subtitle) {
        this.root = root;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }
}
