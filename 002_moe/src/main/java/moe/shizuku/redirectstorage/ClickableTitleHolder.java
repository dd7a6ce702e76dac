/*
 * View holder whose title reads the license activation string and whose whole item view sends
 * clicks to a DispatchingClickListener built with 0 and this holder.
 */
package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.TextView;

public final class ClickableTitleHolder extends BaseViewHolder4<Object, ClickableTitleHolder.ClickListener> {

    public static final ViewHolderFactory5 TYPE = new ViewHolderFactory5(1);

    public ClickableTitleHolder(View parent) {
        super(parent);
        TextView textView = (TextView) parent.findViewById(android.R.id.title);
        textView.setText(parent.getContext().getString(R.string.home_license_activate_button));
        parent.setOnClickListener(new DispatchingClickListener(0, this));
    }

    public interface ClickListener {
        void onClick();
    }
}
