package moe.shizuku.redirectstorage;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

/**
 * The views of a trust-level row.
 */
public final class ItemTrustBinding {

    public final MaterialCardView root;
    public final ImageView iconView;
    public final TextView descriptionView;
    public final TextView titleView;

    public ItemTrustBinding(MaterialCardView root, ImageView icon, TextView summary, TextView title) {
        this.root = root;
        this.iconView = icon;
        this.descriptionView = summary;
        this.titleView = title;
    }
}
