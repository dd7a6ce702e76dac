/*
 * Plain holder that groups the views of one row, a root LinearLayout, an icon and seven text
 * views, so that callers can reach each one through a final field.
 */
package moe.shizuku.redirectstorage;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemViewHolder5 {

    public final LinearLayout rootLayout;
    public final ImageView icon;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView timeText;
    public final TextView detailText;
    public final TextView statusText;
    public final TextView actionText;
    public final TextView footerText;

    /**
     * Stores each argument unchanged in the final field of the same name. No null check is made,
     * so a missing view only shows up when a caller later uses that field.
     */
    public ItemViewHolder5(LinearLayout rootLayout, ImageView icon, TextView titleText, TextView subtitleText,
            TextView timeText, TextView detailText, TextView statusText, TextView actionText, TextView footerText) {
        this.rootLayout = rootLayout;
        this.icon = icon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
        this.detailText = detailText;
        this.statusText = statusText;
        this.actionText = actionText;
        this.footerText = footerText;
    }
}
