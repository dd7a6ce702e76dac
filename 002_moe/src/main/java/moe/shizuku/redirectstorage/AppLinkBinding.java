package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rikka.html.widget.HtmlCompatTextView;

/**
 * The views of the download link row (AppLinkViewHolder).
 */
public final class AppLinkBinding {

    public final View root;
    public final ImageView iconView;
    public final TextView labelView;
    public final HtmlCompatTextView descriptionView;

    public AppLinkBinding(View root) {
        this.root = root;
        iconView = root.findViewById(android.R.id.icon);
        labelView = root.findViewById(android.R.id.button1);
        descriptionView = root.findViewById(android.R.id.summary);
    }

    public static AppLinkBinding bind(View view) {
        return new AppLinkBinding(view);
    }
}
