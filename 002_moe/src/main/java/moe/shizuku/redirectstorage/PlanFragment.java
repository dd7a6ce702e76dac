package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * The plans of the purchase screen: what Pro gives, the Google Play plans, Alipay and redeem, as
 * PlanPurchaseManager lists them for the store's purchases of this account.
 */
public final class PlanFragment extends BaseFragment {

    public PlanPurchaseManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new PlanPurchaseManager(this) {
            @Override
            public boolean isSubscribed() {
                return owns(true);
            }

            @Override
            public boolean isLifetimeUser() {
                return owns(false);
            }
        };
        BaseList adapter = new BaseList();
        manager.adapter = adapter;
        for (Object item : manager.getSectionList().items) {
            adapter.addItem(item instanceof MessageBase ? IconTextViewHolder.DEFAULT_FACTORY : SummaryViewHolder.CREATOR, item, adapter.getItemCount());
        }
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    /** Whether the account owns a product of the screen that is (or is not) a subscription. */
    boolean owns(boolean subscription) {
        List<Purchase> purchases = manager.getBillingLifecycle().purchases.getValue();
        for (SkuDetailsData sku : manager.getViewModel().skuList) {
            for (Purchase purchase : purchases != null ? purchases : List.<Purchase>of()) {
                if (sku.isSubscription() == subscription && purchase.getProducts().contains(sku.getSku())) return true;
            }
        }
        return false;
    }
}
