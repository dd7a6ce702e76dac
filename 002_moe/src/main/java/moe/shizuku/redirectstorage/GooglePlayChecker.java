package moe.shizuku.redirectstorage;

import android.content.pm.PackageManager;

/**
 * Tells whether the Google Play store app is on the device.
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
}
