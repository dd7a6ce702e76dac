/*
 * Runnable that, when run, sets the owning BillingServiceConnection's client back to connection
 * state 0, drops its service reference, logs the f.不可以 result through the client's billing logger,
 * and then passes that same result to notifySetupFinished.
 */
package moe.shizuku.redirectstorage;

public final class BillingFailureTask implements Runnable {
    public final BillingServiceConnection owner;

    public BillingFailureTask(BillingServiceConnection connection) {
        this.owner = connection;
    }

    // Resets the client to disconnected and reports the failure
    @Override // java.lang.Runnable
    public final void run() {
        BillingServiceConnection connection = this.owner;
        connection.client.connectionState = 0;
        connection.client.service = null;
        BillingLogger logger = connection.client.billingLogger;
        com.android.billingclient.api.c result = com.android.billingclient.api.f.不可以;
        logger.log(g10.b(24, 6, result));
        connection.notifySetupFinished(result);
    }
}
