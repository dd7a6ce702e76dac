/*
 * Builds absolute path strings for an ObserverInfo's folders and decides whether a file should be
 * skipped as a temporary file. Service-side paths go through PathHelper.resolve with the
 * observer's user id. App-side paths are formatted from the storage directory plus
 * "/emulated/<userId>". The redirect target is fetched from ServiceHolder on each call, so the
 * source-path methods that use it need that service to be reachable.
 */
package moe.shizuku.redirectstorage.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

import moe.shizuku.redirectstorage.ObserverInfo;

/**
 * An observer's folders. The source lies in the package's redirect target, the target in the
 * user's storage; both as the service sees them (below the media folder) or as apps see them
 * (below /storage/emulated).
 */
public class ObserverInfoHelper {

    /**
     * For example, a storage directory of "/storage" and user 10 give "/storage/emulated/10".
     */
    private static String storagePathFormat() {
        return Environment.getStorageDirectory() + "/emulated/%d";
    }

    private static String redirectTarget(ObserverInfo oi) {
        return ServiceHolder.get().getRedirectTargetForPackage(oi.packageName, oi.userId);
    }

    public static String getSourcePath(ObserverInfo oi) {
        return PathHelper.resolve(oi.userId, "%s/%s", redirectTarget(oi), oi.source).getPath();
    }

    public static String getSourcePathForUser(ObserverInfo oi) {
        return String.format(Locale.ENGLISH, storagePathFormat() + "/%s/%s",
                oi.userId, redirectTarget(oi), oi.source);
    }

    /**
     * The redirect target is left out here, giving "/storage/emulated/<user>/<source>".
     */
    public static String getSourcePathForUserFromApp(ObserverInfo oi) {
        return String.format(Locale.ENGLISH, storagePathFormat() + "/%s",
                oi.userId, oi.source);
    }

    public static String getDataPath(ObserverInfo oi) {
        return PathHelper.resolve(oi.userId, "Android/data/%s", oi.packageName).getPath();
    }

    public static String getTargetPath(ObserverInfo oi) {
        return PathHelper.resolve(oi.userId, oi.target).getPath();
    }

    public static String getTargetPathForUser(ObserverInfo oi) {
        return String.format(Locale.ENGLISH, storagePathFormat() + "/%s",
                oi.userId, oi.target);
    }

    public static boolean shouldIgnore(ObserverInfo oi, File file) {
        String filename = file.getName();
        return shouldIgnore(oi, filename);
    }

    public static boolean shouldIgnore(ObserverInfo oi, String filename) {
        String extension = "";
        int i = filename.lastIndexOf('.');
        // Requiring i > 0 means a name that starts with its only dot, such as ".tmp", has no
        // extension and is never ignored.
        if (i > 0) {
            extension = filename.substring(i + 1);
        }
        // The match is a case-sensitive suffix, so "a.tmp" and "a.mytmp" count as temporary, but
        // "a.TMP" does not.
        boolean isTmpFile = !TextUtils.isEmpty(extension) && (extension.endsWith("tmp") || extension.endsWith("temp"));
        return !oi.allowTemp && isTmpFile;
    }
}
