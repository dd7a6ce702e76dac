package moe.shizuku.redirectstorage;

import android.view.View;

/**
 * A list row of an icon, a title, a summary and a click action. A row built without the enabled
 * flag is enabled.
 */
public class MessageBase {

    /** Drawable id of the icon; 0 for none. */
    public final int iconRes;
    public final CharSequence title;
    public final CharSequence summary;
    public final boolean enabled;
    public final View.OnClickListener listener;

    public MessageBase(int iconRes, CharSequence title, CharSequence summary, View.OnClickListener listener) {
        this(iconRes, title, summary, true, listener);
    }

    public MessageBase(int iconRes, CharSequence title, CharSequence summary, boolean enabled, View.OnClickListener listener) {
        this.iconRes = iconRes;
        this.title = title;
        this.summary = summary;
        this.enabled = enabled;
        this.listener = listener;
    }
}
