package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Rows with a toggle that a tap anywhere on the row flips.
 */
public final class ToggleItems {

    public static class Holder extends BaseViewHolder<Object> {
        public final CompoundButton toggleView;

        public Holder(View itemView) {
            super(itemView);
            toggleView = itemView.findViewById(android.R.id.checkbox);
            itemView.setOnClickListener(new DispatchClickListener(5, this));
        }
    }
}
