package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the Google Play store app is on the device, and what the Google Play purchase
 * the app keeps (ServiceLocator.billing) is.
 */
public final class GooglePlayChecker {

    private GooglePlayChecker() {
    }

    public static boolean isInstalled(PackageManager packageManager) {
        try {
            packageManager.getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasPurchase(Context context) {
        return ServiceLocator.billing.getValue().getPurchaseId().length() > 0;
    }

    public static String getOrderId() {
        return ServiceLocator.billing.getValue().getId();
    }

    /** The product bought: the part of the stored purchase before "@@@". */
    public static String getTitle() {
        String id = ServiceLocator.billing.getValue().getPurchaseId();
        int at = id.indexOf("@@@");
        return at >= 0 ? id.substring(0, at) : id;
    }

    /** The plan's billing period as stored with the purchase (e.g. "P1M"). */
    public static String getSummary() {
        return ServiceLocator.billing.getValue().getDuration();
    }

    public static long getPurchaseTime() {
        return ServiceLocator.billing.getValue().getPurchaseTime();
    }
}
