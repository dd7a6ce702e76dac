package moe.shizuku.redirectstorage;

import android.widget.TextView;

/**
 * A row of plain text: a string resource id or a text.
 */
public final class SummaryViewHolder extends BaseViewHolder<Object> {

    public static final ViewHolderFactory CREATOR = new ViewHolderFactory(2);

    public final TextView textView;

    public SummaryViewHolder(ItemBinding3 binding) {
        super(binding.root);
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
