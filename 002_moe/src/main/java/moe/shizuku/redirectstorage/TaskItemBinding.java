package moe.shizuku.redirectstorage;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * The views of a task card: its close button, icon, summary and title.
 */
public final class TaskItemBinding {

    public final MaterialCardView root;
    public final MaterialButton closeButton;
    public final ImageView icon;
    public final TextView summary;
    public final TextView title;

    public TaskItemBinding(MaterialCardView root, MaterialButton closeButton, ImageView icon, TextView summary, TextView title) {
        this.root = root;
        this.closeButton = closeButton;
        this.icon = icon;
        this.summary = summary;
        this.title = title;
    }
}
