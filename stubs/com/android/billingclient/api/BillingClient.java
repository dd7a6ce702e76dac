// Stand-in for Google Play Billing (com.android.billingclient:billing, not on Maven Central).
// There is no store here: the client connects, and the user owns nothing (unpaid). Only a test's
// own call to setOwnedPurchasesForTest() gives the user purchases.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int SERVICE_DISCONNECTED = -1;
        int BILLING_UNAVAILABLE = 3;
        int ERROR = 6;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static List<Purchase> ownedPurchases = Collections.emptyList();

    /** For tests only: the purchases the user owns from now on. */
    public static void setOwnedPurchasesForTest(List<Purchase> purchases) {
        ownedPurchases = new ArrayList<>(purchases);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        handler.post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    /** There is no store to pay in: every purchase flow answers that billing is unavailable. */
    public BillingResult launchBillingFlow(android.app.Activity activity, BillingFlowParams params) {
        return BillingResult.newBuilder().setResponseCode(ready ? BillingResponseCode.BILLING_UNAVAILABLE
                : BillingResponseCode.SERVICE_DISCONNECTED).build();
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        handler.post(() -> responseListener.onQueryPurchasesResponse(ready ? ok() : disconnected(), new ArrayList<>(ownedPurchases)));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(ready ? ok() : disconnected()));
    }

    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
    }

    private static BillingResult disconnected() {
        return BillingResult.newBuilder().setResponseCode(BillingResponseCode.SERVICE_DISCONNECTED).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
