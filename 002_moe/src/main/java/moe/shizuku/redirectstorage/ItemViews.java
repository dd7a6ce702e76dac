/*
 * Holds the views of one row: a LinearLayout root plus an action button, an icon and four text
 * views. All are declared non-null and assigned once.
 */
package moe.shizuku.redirectstorage;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class ItemViews {

    @NonNull
    public final LinearLayout root;
    @NonNull
    public final ImageButton actionButton;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView sizeView;
    @NonNull
    public final TextView dateView;

    /**
     * Only stores the given references; nothing is looked up, inflated or null-checked here.
     */
    public ItemViews(@NonNull LinearLayout root, @NonNull ImageButton actionButton, @NonNull TextView titleView, @NonNull ImageView iconView, @NonNull TextView subtitleView, @NonNull TextView sizeView, @NonNull TextView dateView) {

        super();
        this.root = root;
        this.actionButton = actionButton;
        this.titleView = titleView;
        this.iconView = iconView;
        this.subtitleView = subtitleView;
        this.sizeView = sizeView;
        this.dateView = dateView;
    }

}
