package moe.shizuku.redirectstorage.utils;

import android.Manifest;
import android.content.pm.PackageInfo;

/**
 * Only packages that ask for external storage access are redirected.
 */
public class PackagePermissionChecker {

    /**
     * The PackageInfo must carry requestedPermissions (PackageManager.GET_PERMISSIONS).
     */
    public static boolean requestsStoragePermission(PackageInfo pi) {
        if (pi.requestedPermissions == null) {
            return false;
        }
        for (String permission : pi.requestedPermissions) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                return true;
            }
        }
        return false;
    }
}
