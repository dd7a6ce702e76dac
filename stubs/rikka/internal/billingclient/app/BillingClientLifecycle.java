// Stand-in for rikka's billing client helper (rikka.internal.billingclient, in no served rikka
// artifact): one connection to the billing client and the purchases it reports.
package rikka.internal.billingclient.app;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillingClientLifecycle implements PurchasesUpdatedListener, BillingClientStateListener {

    public final Application application;
    public final List<String> subscriptionSkus;
    public final List<String> inAppSkus;
    public final MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();
    /** Details of the products on sale, by product id; the store here sells none, so none come. */
    public final MutableLiveData<Map<String, SkuDetails>> skuDetails = new MutableLiveData<>();
    public BillingClient billingClient;

    public BillingClientLifecycle(Application application, List<String> subscriptionSkus, List<String> inAppSkus) {
        this.application = application;
        this.subscriptionSkus = subscriptionSkus;
        this.inAppSkus = inAppSkus;
    }

    public void create() {
        billingClient = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build();
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }
    }

    public void destroy() {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    /** Asks for the subscriptions and in-app purchases the user owns; they arrive in purchases. */
    public void queryPurchases() {
        List<Purchase> all = new ArrayList<>();
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (subsResult, subs) -> {
            all.addAll(subs);
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (inAppResult, inApp) -> {
                all.addAll(inApp);
                onPurchasesUpdated(inAppResult, all);
            });
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        purchases.postValue(list);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            queryPurchases();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
