/*
 * View holder that shows a CharSequence in a TextView. The factory inflates a layout whose root
 * view is the TextView itself.
 */
package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextViewHolder extends BaseViewHolder<CharSequence> {

    public static final BaseViewHolder.Factory<CharSequence> FACTORY = new BaseViewHolder.Factory<CharSequence>() {
        @Override
        public final BaseViewHolder create(LayoutInflater inflater, RecyclerView parent) {
            return new TextViewHolder(inflater.inflate(PaymentLayouts.billingclient_item_subtile, parent, false));
        }
    };

    public final TextView textView;

    public TextViewHolder(View view) {
        super(view);
        // The inflated root must itself be a TextView, or this cast throws ClassCastException.
        textView = (TextView) view;
    }

    @Override
    public final void onRecycle() {
        // Binds in onRecycle by copying the holder's current data into the view; null data shows
        // empty text.
        CharSequence text = data;
        textView.setText(text);
    }
}
