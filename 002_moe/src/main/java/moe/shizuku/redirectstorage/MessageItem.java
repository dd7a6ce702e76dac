package moe.shizuku.redirectstorage;

import android.text.Spanned;

/**
 * Thin subclass that passes both constructor forms straight to MessageBase; the Spanned form also
 * takes an accent flag.
 */
public final class MessageItem extends MessageBase {

    public MessageItem(int index, String title, String message, MessageClickHandler action) {
        super(index, title, message, action);
    }

    public MessageItem(int index, Spanned title, String message, boolean accent, MountDirPickerListener action) {
        super(index, title, message, accent, action);
    }
}
