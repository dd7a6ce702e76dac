/*
 * Defines a single-method callback that receives one object from the billing client library
 * package.
 */
package moe.shizuku.redirectstorage;

public interface BillingResultListener {
    void onBillingResponse(com.android.billingclient.api.c billingResult);
}
