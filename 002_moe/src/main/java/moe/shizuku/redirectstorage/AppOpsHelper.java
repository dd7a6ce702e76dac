/*
 * Asks AppOpsManager for the current mode of the foreground-start operation for one uid and
 * package, without throwing.
 */
package moe.shizuku.redirectstorage;

import android.app.AppOpsManager;

public final class AppOpsHelper {
    public static int checkStartForegroundOp(AppOpsManager appOpsManager, int uid, String packageName) {
        return appOpsManager.unsafeCheckOpNoThrow("android:start_foreground", uid, packageName);
    }
}
