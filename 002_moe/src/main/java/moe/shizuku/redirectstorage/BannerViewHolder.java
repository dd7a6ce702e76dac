/*
 * Row holder that sets a fixed icon and title from resource ids once, at construction, and hides
 * the summary; a click calls the listener's onItemAction and passes no item data.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

public final class BannerViewHolder extends BaseViewHolder2<Object, BannerViewHolder.ItemActionListener> {

    public static final HolderCreator pool = new HolderCreator(4);

    public BannerViewHolder(View itemView) {
        super(itemView);
        iconView.setImageResource(2131230903);
        titleView.setText(2131820738);
        summaryView.setVisibility(View.GONE);
    }

    @Override
    public final void onClick(View v) {
        getListener().onItemAction();
    }

    public interface ItemActionListener {
        void onItemAction();
    }
}
