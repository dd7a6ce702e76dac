/*
 * Holds a row's root layout and its five child views, an icon and four text views, all set once in
 * the constructor and never reassigned.
 */
package moe.shizuku.redirectstorage;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class RowViews {
    public final LinearLayout root;
    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;
    public final TextView detail;
    public final TextView action;

    public RowViews(LinearLayout root, ImageView icon, TextView title,
                    TextView subtitle, TextView detail, TextView action) {
        this.root = root;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.action = action;
    }
}
