package moe.shizuku.redirectstorage;

import android.os.Build;
import android.os.Environment;

/**
 * This app's own access to shared storage on Android 11 and later: "all files" access, and
 * whether it still runs with the legacy storage model.
 */
public final class StorageAccess {

    public static final boolean legacyStorage =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Environment.isExternalStorageLegacy();

    public static boolean hasFileManagerAccess() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager();
    }
}
