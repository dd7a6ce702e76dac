/*
 * Wraps one billing request as a Callable. The constructor stores the client, API version,
 * purchase type, token and extras. call() passes them to 袖子展开 on the client's 袖子展开 field, together
 * with the package name read from the client's 没收门 field, and returns that result unchanged. A
 * RemoteException from the call propagates to whoever runs the Callable.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.Callable;

public final class BillingCallable implements Callable {

    public final com.android.billingclient.api.a client;
    public final int apiVersion;
    public final String purchaseType;
    public final String purchaseToken;
    public final Bundle extras;

    public BillingCallable(com.android.billingclient.api.a billingClientImpl, int apiVersion, String purchaseType, String purchaseToken, com.android.billingclient.api.b purchasesResponseListener, Bundle extras) {

        this.client = billingClientImpl;
        this.apiVersion = apiVersion;
        this.purchaseType = purchaseType;
        this.purchaseToken = purchaseToken;
        this.extras = extras;
    }


    @Override
    public final Object call() throws RemoteException {
        com.android.billingclient.api.a client = this.client;
        int apiVersion = this.apiVersion;
        String purchaseType = this.purchaseType;
        String purchaseToken = this.purchaseToken;
        Bundle extras = this.extras;
        // The package name is read when call() runs, not when the object is built.
        return client.袖子展开.袖子展开(apiVersion, client.没收门.getPackageName(), purchaseType, purchaseToken, extras);
    }
}
