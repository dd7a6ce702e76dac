package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

/**
 * Views of the notice card (layout notice_item): icon, title, message and button, below the
 * close button (android:id/closeButton) that the holder looks up itself.
 */
public final class NoticeViewBinding {
    public final View root;
    public final ImageView icon;
    public final TextView title;
    public final TextView message;
    public final Button button;

    public NoticeViewBinding(View root, ImageView icon, TextView title, TextView message, Button button) {
        this.root = root;
        this.icon = icon;
        this.title = title;
        this.message = message;
        this.button = button;
    }

    public static NoticeViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.notice_item, parent, false);
        ImageView icon = ViewBindings.findChildViewById(root, android.R.id.icon);
        TextView title = ViewBindings.findChildViewById(root, android.R.id.title);
        TextView message = ViewBindings.findChildViewById(root, android.R.id.message);
        Button button = ViewBindings.findChildViewById(root, android.R.id.button1);
        if (icon == null || title == null || message == null || button == null) {
            throw new NullPointerException("Missing required view in notice_item");
        }
        return new NoticeViewBinding(root, icon, title, message, button);
    }
}
