/*
 * Row view for a list of integer options. It shows a title chosen from the bound integer and, on
 * tap, broadcasts that integer locally so a receiver can react.
 */
package moe.shizuku.redirectstorage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

public final class OptionViewHolder extends BaseViewHolder4<Integer, Object> implements View.OnClickListener {

    public static final ViewHolderFactory3 FACTORY = new ViewHolderFactory3(10);

    public final TextView title;
    public final TextView summary;

    public OptionViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(android.R.id.title);
        summary = itemView.findViewById(android.R.id.summary);
        itemView.setOnClickListener(this);

        // The title colour comes from the colorAccent of the item's current theme; the summary is
        // hidden because this row uses only the title.
        title.setTextColor(ThemeUtils.resolveColor(android.R.attr.colorAccent, itemView.getContext().getTheme()));
        summary.setVisibility(View.GONE);
    }

    @Override
    public void bind() {
        // Only 2, 4 and 5 set text; any other value leaves the title unchanged.
        switch (data) {
            case 2:
                title.setText(2131821081);
                break;
            case 4:
                title.setText(2131821088);
                break;
            case 5:
                title.setText(2131821087);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int value = data;
        // LocalBroadcastManager delivers only to receivers registered in the same process, and the
        // option value travels in the DATA extra.
        LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(IntentFactory.forClass(OptionViewHolder.class).putExtra("moe.shizuku.redirectstorage.extra.DATA", value));
    }
}
