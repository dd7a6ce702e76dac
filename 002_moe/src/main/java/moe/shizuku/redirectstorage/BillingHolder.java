/*
 * Bundles a billing client object and an integer response code into one immutable pair of public
 * final fields.
 */
package moe.shizuku.redirectstorage;

public final class BillingHolder {

    public final com.android.billingclient.api.c billingClient;
    public final int responseCode;

    public BillingHolder(com.android.billingclient.api.c billingClient, int responseCode) {
        this.billingClient = billingClient;
        this.responseCode = responseCode;
    }
}
