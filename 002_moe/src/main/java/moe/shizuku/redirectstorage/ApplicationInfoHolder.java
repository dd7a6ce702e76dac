package moe.shizuku.redirectstorage;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Gives an app whose package info came from the service without an ApplicationInfo the one this
 * process's package manager has, so its icon and label can be loaded.
 */
public final class ApplicationInfoHolder {

    public static void populate(PackageManager pm, AppInfo info) {
        PackageInfo packageInfo = info.packageInfo.packageInfo;
        if (packageInfo != null && packageInfo.applicationInfo == null) {
            try {
                packageInfo.applicationInfo = pm.getApplicationInfo(packageInfo.packageName, 0);
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed for this process's user: the app keeps no ApplicationInfo
            }
        }
    }
}
