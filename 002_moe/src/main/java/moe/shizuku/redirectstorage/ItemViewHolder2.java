/*
 * Inflates a list-row layout and checks that seven required children exist before wrapping the
 * root in a holder. Only the root and two text views are kept: the text1 view goes into the title
 * field and the title view into the summary field. The buttons, expand arrow, icon and summary
 * view are checked but not stored.
 */
package moe.shizuku.redirectstorage;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder2 {

    public final LinearLayout root;

    public final TextView title;

    public final TextView summary;

    public ItemViewHolder2(LinearLayout root, TextView title, TextView summary) {
        this.root = root;
        this.title = title;
        this.summary = summary;
    }

    public static ItemViewHolder2 inflate(LayoutInflater inflater, RecyclerView parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout parameters.
        View view = inflater.inflate(2131492972, parent, false);
        // id always holds the id being looked up, so when a lookup fails the nested checks fall
        // through with the first missing view's id.
        int id = android.R.id.button1;
        LinearLayout button1 = (LinearLayout) ViewBindings.findChildViewById(view, android.R.id.button1);
        if (button1 != null) {
            id = android.R.id.button2;
            ImageButton button2 = (ImageButton) ViewBindings.findChildViewById(view, android.R.id.button2);
            if (button2 != null) {
                id = R.id.expand_arrow;
                View expandArrow = ViewBindings.findChildViewById(view, R.id.expand_arrow);
                if (expandArrow != null) {
                    id = android.R.id.icon;
                    ImageView icon = (ImageView) ViewBindings.findChildViewById(view, android.R.id.icon);
                    if (icon != null) {
                        id = android.R.id.summary;
                        TextView summary = (TextView) ViewBindings.findChildViewById(view, android.R.id.summary);
                        if (summary != null) {
                            id = android.R.id.text1;
                            TextView text1 = (TextView) ViewBindings.findChildViewById(view, android.R.id.text1);
                            if (text1 != null) {
                                id = android.R.id.title;
                                TextView title = (TextView) ViewBindings.findChildViewById(view, android.R.id.title);
                                if (title != null) {
                                    return new ItemViewHolder2((LinearLayout) view, text1, title);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The error names the missing view by its resource name, for example "android:id/summary"
        // when the summary view is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
