/*
 * List item that shows an error with an icon, an optional title and a message made from HTML text
 * plus the throwable's message. ErrorInfo carries those four values with value-style equals and
 * hashCode. onRecycle reads the holder's current data and fills the three views found by platform
 * ids, hiding the title or message view when it has nothing to show.
 */
package moe.shizuku.redirectstorage;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class MessageViewHolder extends BaseViewHolder<MessageViewHolder.ErrorInfo> {

    public final static class ErrorInfo {

        public final Throwable throwable;
        public final Drawable icon;
        public final CharSequence title;
        public final CharSequence message;

        /**
         * This constructor always leaves the icon null, so binding such data clears the icon view.
         */
        public ErrorInfo(Throwable throwable, Spanned title, Spanned message) {
            this.throwable = throwable;
            this.icon = null;
            this.title = title;
            this.message = message;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof ErrorInfo)) return false;
            ErrorInfo other = (ErrorInfo) obj;
            return Intrinsics.areEqual(throwable, other.throwable) &&
                    Intrinsics.areEqual(icon, other.icon) &&
                    Intrinsics.areEqual(title, other.title) &&
                    Intrinsics.areEqual(message, other.message);
        }

        @Override
        public int hashCode() {
            // Standard 31-based combination of the four fields, with 0 for null, kept consistent
            // with equals.
            int result = 0;
            result = 31 * result + (throwable == null ? 0 : throwable.hashCode());
            result = 31 * result + (icon == null ? 0 : icon.hashCode());
            result = 31 * result + (title == null ? 0 : title.hashCode());
            result = 31 * result + (message == null ? 0 : message.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "Data(throwable=" + throwable + ", icon=" + icon + ", title=" + ((Object) title) + ", message=" + ((Object) message) + ")";
        }
    }

    public static final ViewHolderFactory2 RECYCLED_POOL = new ViewHolderFactory2(12);

    public final ImageView iconView;
    public final TextView titleView;
    public final TextView messageView;

    public MessageViewHolder(View itemView) {
        super(itemView);

        // The item layout must contain views with the platform icon, title and message ids; if one
        // is missing, onRecycle throws NullPointerException.
        iconView = itemView.findViewById(android.R.id.icon);
        titleView = itemView.findViewById(android.R.id.title);
        messageView = itemView.findViewById(android.R.id.message);
    }

    @Override
    public final void onRecycle() {
        // The drawable is set even when it is null, which clears an icon left over from a previous
        // item.
        iconView.setImageDrawable(data.icon);
        if (data.title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(data.title);
            titleView.setVisibility(View.VISIBLE);
        }

        StringBuilder message = new StringBuilder();
        if (data.message != null) {
            message.append(data.message);
        }
        // The throwable's text starts a new HTML paragraph. For example, message "Failed" with
        // exception text "timeout" becomes "Failed<p>timeout".
        if (data.throwable != null && data.throwable.getMessage() != null) {
            message.append("<p>").append(data.throwable.getMessage());
        }
        Spanned text = HtmlUtils.fromHtml(message.toString(), 512, null, null);
        // An empty or whitespace-only result, such as no message and no throwable text, hides the
        // message view.
        if (!StringsKt.isBlank(text)) {
            messageView.setText(text);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }
}
