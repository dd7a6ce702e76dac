package moe.shizuku.redirectstorage.utils;

import android.os.Build;

public final class VersionUtils {

    private VersionUtils() {
    }

    /** Notification bubbles came with Android 10 (API 29). */
    public static boolean supportsBubbles() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
