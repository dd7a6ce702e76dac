/*
 * Sets grid span sizes from the provider's section list: a MessageItem at the position takes one
 * span, and any other item takes two.
 */
package moe.shizuku.redirectstorage;

import androidx.recyclerview.widget.GridLayoutManager;

public final class FullSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final PlanPurchaseManager provider;

    public FullSpanLookup(ItemBuilder provider) {

        this.provider = provider;
    }

    @Override
    public final int getSpanSize(int position) {
        return this.provider.getSectionList().getItem(position) instanceof MessageItem ? 1 : 2;
    }
}
