package moe.shizuku.redirectstorage;

import android.view.View;
import android.text.Spanned;

/**
 * Message entry that passes an index, title, message and click action to MessageBase. The second
 * form takes a styled Spanned title and an accent flag.
 */
public final class MessageItem extends MessageBase {

    public MessageItem(int index, String title, String message, View.OnClickListener action) {
        super(index, title, message, action);
    }

    public MessageItem(int index, Spanned title, String message, boolean accent, View.OnClickListener action) {
        super(index, title, message, accent, action);
    }
}
