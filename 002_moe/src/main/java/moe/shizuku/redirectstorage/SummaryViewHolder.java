package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.TextView;

/**
 * A row of plain text: a string resource id or a text.
 */
public final class SummaryViewHolder extends BaseViewHolder<Object> {

    public static final BaseViewHolder.Factory CREATOR = (inflater, parent) ->
            new SummaryViewHolder(inflater.inflate(R.layout.item_label, parent, false));

    public final TextView textView;

    public SummaryViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(android.R.id.text1);
    }

    @Override
    public void onRecycle() {
        if (data instanceof Integer) {
            textView.setText((Integer) data);
        } else {
            textView.setText((CharSequence) data);
        }
    }
}
