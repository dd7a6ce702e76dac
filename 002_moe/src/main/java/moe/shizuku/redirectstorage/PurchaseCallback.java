/*
 * Reports the outcome of a purchase through onSuccess or onFailure, each receiving the
 * PurchaseResult.
 */
package moe.shizuku.redirectstorage;

public interface PurchaseCallback {
    void onSuccess(PurchaseResult purchaseResult);
    void onFailure(PurchaseResult purchaseResult);
}
