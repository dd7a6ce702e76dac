/*
 * View holder that shows its bound data in the text1 TextView when onRecycle runs. A CharSequence
 * is set as text, and an Integer is used as a string resource id. Any other data leaves the text
 * unchanged.
 */
package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.TextView;

public final class TextViewHolder2 extends BaseViewHolder<Object> {
    public static final ViewHolderFactory5 TYPE_TEXT = new ViewHolderFactory5(10);
    public static final ViewType TYPE_LABEL = new ViewType(13);
    public final TextView text;

    public TextViewHolder2(View itemView) {
        super(itemView);
        this.text = (TextView) itemView.findViewById(android.R.id.text1);
    }

    @Override
    public final void onRecycle() {
        if (data instanceof CharSequence) {
            this.text.setText((CharSequence) data);
        } else if (data instanceof Integer) {
            // setText(int) loads a string resource, so the Integer must be a valid resource id or
            // the lookup throws.
            this.text.setText(((Integer) data).intValue());
        }
    }
}
