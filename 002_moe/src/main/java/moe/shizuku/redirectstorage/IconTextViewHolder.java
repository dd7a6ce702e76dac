/*
 * Binds a MessageBase item to a row with an icon, a title and a summary. The constructor finds the
 * three views once, and onRecycle fills them from the bound data each time it runs. A disabled
 * item hides its summary and disables its row. The click listener always comes from the data, so a
 * null listener clears the previous one.
 */
package moe.shizuku.redirectstorage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class IconTextViewHolder<T extends MessageBase> extends BaseViewHolder<T> {

    public static final ItemFactory DEFAULT_FACTORY = new ItemFactory(9);

    public final ImageView icon;
    public final TextView title;
    public final TextView summary;

    public IconTextViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(android.R.id.icon);
        title = (TextView) itemView.findViewById(android.R.id.title);
        summary = (TextView) itemView.findViewById(android.R.id.summary);
        // Clips drawing to the view's outline so the content follows the background's shape.
        itemView.setClipToOutline(true);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override // moe.shizuku.redirectstorage.BaseViewHolder
    public final void onRecycle() {
        View itemView = this.itemView;
        Context context = itemView.getContext();
        // An icon resource of 0 clears the image, so a reused row does not keep the previous
        // item's icon.
        if (((MessageBase) this.data).iconRes != 0) {
            this.icon.setImageDrawable(context.getDrawable(((MessageBase) this.data).iconRes));
        } else {
            this.icon.setImageDrawable(null);
        }
        this.title.setText(((MessageBase) this.data).title);
        if (((MessageBase) this.data).enabled) {
            itemView.setEnabled(true);
            this.summary.setVisibility(0);
            this.summary.setText(((MessageBase) this.data).summary);
        } else {
            // When the item is disabled the summary text is left unchanged, only hidden.
            itemView.setEnabled(false);
            this.summary.setVisibility(8);
        }
        itemView.setOnClickListener(((MessageBase) this.data).listener);
    }
}
