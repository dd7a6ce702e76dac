/*
 * Bundles the views of one list row: the root layout, an image button, an icon, a title and a
 * summary text view, each set once by the constructor and final afterwards.
 */
package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ListItemHolder2 { public final View root;
    public final ImageButton button;
    public final ImageView icon;
    public final TextView title;
    public final TextView summary;
    /**
     * The root is stored as a plain View, though the constructor takes a LinearLayout.
     */
    public ListItemHolder2(LinearLayout layout, ImageButton button, ImageView icon, TextView title, TextView summary) {this.root = layout;
    this.button = button;
    this.icon = icon;
    this.title = title;
    this.summary = summary;
    }
}
