/*
 * Holds the views of one card row (card, button, icon, title and subtitle) in final fields set
 * once by the constructor.
 */
package moe.shizuku.redirectstorage;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ItemViewHolder7 {
    public final MaterialCardView cardView;
    public final MaterialButton button;
    public final ImageView icon;
    public final TextView subtitle;
    public final TextView title;

    /**
     * Parameters run title then subtitle, the reverse of the field order, so positional callers
     * must follow this signature.
     */
    public ItemViewHolder7(MaterialCardView cardView,
                           MaterialButton button,
                           ImageView icon,
                           TextView title,
                           TextView subtitle) {
        this.cardView = cardView;
        this.button = button;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

}
