/*
 * Alert dialog fragment that shows a list of strings passed in its arguments. onCreate reads the
 * list from the DATA extra and sorts it, or shows a toast and dismisses when the list is missing.
 * configureBuilder formats each entry with a string resource, joins them and renders the result as
 * HTML, or shows a fallback string when the list is empty. onDialogCreated adds extra line spacing
 * to the message view.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

import moe.shizuku.redirectstorage.utils.SizeTagHandler;

public
class MessageDialogFragment
extends BaseAlertDialogFragment
{
    public static final int DEFAULT_VALUE = 0;
    public ArrayList messages;

    @Override
    public final void onDialogCreated(final androidx.appcompat.app.AlertDialog dialog) {
        // 2sp is converted to pixels with the display metrics, so the spacing scales with the
        // user's font size setting.
        final float spacingPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2.0F, this.requireContext().getResources().getDisplayMetrics());
        final TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
        messageView.setLineSpacing(spacingPixel, 1.0F);
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // A fragment created without arguments fails here with a NullPointerException carrying
        // this message.
        Objects.requireNonNull(this.getArguments(), "Arguments cannot be null.");
        this.messages = this.getArguments().getStringArrayList("moe.shizuku.redirectstorage.extra.DATA");
        if (this.messages == null) {
            Toast.makeText(this.requireActivity(), 2131821587, 1).show();
            this.dismiss();
            return;
        }

        // Entries are sorted by natural String order, so the dialog lists them alphabetically.
        Collections.sort(this.messages);
    }

    @Override
    public final void configureBuilder(final DialogBuilder dialogBuilder, final Bundle bundle) {
        dialogBuilder.setTitle(2131821605);

        CharSequence message;
        // This relies on onCreate having set messages.
        if (this.messages.isEmpty()) {
            message = this.getString(2131820760);
        } else {
            final StringBuilder builder = new StringBuilder();
            final Iterator iterator = this.messages.iterator();

            while (iterator.hasNext()) {
                builder.append(this.getString(2131820759, (String) iterator.next()));
            }

            message = HtmlUtils.fromHtml(builder.toString(), 516, null, SizeTagHandler.getInstance());
        }

        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(android.R.string.ok, null);
    }
}
