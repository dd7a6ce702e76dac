/*
 * Deprecated callback that receives a result object together with a list of purchases.
 */
package moe.shizuku.redirectstorage;

import java.util.ArrayList;

@Deprecated
public interface BillingListener {
   void onPurchasesUpdated(com.android.billingclient.api.c result, ArrayList purchases);
}
