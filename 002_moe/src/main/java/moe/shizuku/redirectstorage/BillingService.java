/*
 * Declares a Binder-backed remote interface (it extends IInterface) for billing calls: consuming a
 * purchase, checking feature support, getting buy intents, reading purchase history, querying
 * owned purchases, fetching SKU details and reading purchase extras. Most calls take a package
 * name and a type string and return their results in a Bundle, while consumePurchase and
 * isFeatureSupported return an int. Every method can throw RemoteException when the remote call
 * fails.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface BillingService extends IInterface {

  int consumePurchase(String packageName, int apiVersion, String purchaseToken) throws RemoteException;

  int isFeatureSupported(int apiVersion, String packageName, String type, Bundle extras) throws RemoteException;

  Bundle getBuyIntent(String packageName, String sku, String type) throws RemoteException;

  Bundle getBuyIntentWithParams(int apiVersion, String packageName, String sku, String type, Bundle extras) throws RemoteException;

  Bundle getPurchaseHistory(String packageName, String type, Bundle buyParams, Bundle hintParams) throws RemoteException;

  Bundle queryPurchases(String packageName, String type, String continueToken) throws RemoteException;

  Bundle getSkuDetails(String packageName, String type, Bundle buyParams) throws RemoteException;

  Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, String type, String oldSkus, Bundle extras) throws RemoteException;

  Bundle getPurchaseExtras(String packageName, String type, Bundle extras) throws RemoteException;
}
