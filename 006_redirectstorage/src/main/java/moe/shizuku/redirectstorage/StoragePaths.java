/*
 * Rewrites paths under shared external storage into a target folder, returning null when a path
 * stays put. redirectPath normalizes, strips the storage root or /sdcard prefix, then decides in
 * order: already in the target, floating list, exception list, else the target folder.
 */
package moe.shizuku.redirectstorage;

import android.util.Pair;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class StoragePaths {

    public static final String SDCARD_PREFIX = File.separator + "sdcard" + File.separator;
    public static final String SDCARD_ROOT = File.separator + "sdcard";
    /** The storage root of one user, formatted with the user id. */
    public static final String USER_STORAGE_FORMAT = "/storage/emulated/%d";

    /**
     * On Android the separator is '/', so backslashes become '/' and [/]{2,} collapses runs:
     * a\b//c becomes a/b/c.
     */
    public static String normalizePath(String path) {
        path = path.replace('\\', File.separatorChar);

        // '/' + '/' to '/'
        String separator = File.separator;
        String pattern = "[" + separator + "]{2,}";
        path = path.replaceAll(pattern, separator);

        return path;
    }

    /**
     * With target redirect, /sdcard//Download/a.txt leaves Download/a.txt after the prefix and,
     * with no list match, becomes /sdcard/redirect/Download/a.txt.
     */
    public static String redirectPath(String path, String storageTarget, List<Pair<String, String>> exceptionList, List<Pair<String, String>> floatingList) {
        path = normalizePath(path);
        String storagePrefix, pathWithoutSdcard;
        if (StorageRedirectUtils.startsWithIgnoreCase(path, StorageRedirectUtils.getStoragePrefix())) {
            storagePrefix = StorageRedirectUtils.getStorageRoot();
            pathWithoutSdcard = path.substring(StorageRedirectUtils.getStoragePrefix().length());
        } else if (StorageRedirectUtils.startsWithIgnoreCase(path, SDCARD_PREFIX)) {
            storagePrefix = SDCARD_ROOT;
            pathWithoutSdcard = path.substring(SDCARD_PREFIX.length());
        } else {
            return null;
        }

        String separator = File.separator;
        // The appended separator makes Download match Download/... but not Downloads; a path
        // already in the target returns null so it is not nested again.
        String normalized = pathWithoutSdcard + separator;
        String target = storageTarget + separator;
        if (StorageRedirectUtils.startsWithIgnoreCase(normalized, target)) {
            return null;
        }

        // Floating pairs are checked before exceptions and win: a path under first moves under
        // second, keeping the rest; pairs with a null part are skipped.
        for (Pair<String, String> f : floatingList) {
            if (f.first == null || f.second == null) {
                continue;
            }
            String separator2 = File.separator;
            String pathWithoutSdcardNew = pathWithoutSdcard + separator2;
            if (StorageRedirectUtils.startsWithIgnoreCase(pathWithoutSdcardNew, f.first + separator2)) {
                return storagePrefix + separator2 + f.second + separator2 + pathWithoutSdcard.substring((f.first + separator2).length());
            }
        }

        for (Pair<String, String> p : exceptionList) {
            if (p.first == null || p.second == null) {
                continue;
            }

            // A pair naming one folder twice exempts it, so paths under it return null.
            if (Objects.equals(p.first, p.second)) {

                String separator2 = File.separator;
                String pathWithoutSdcardNew = pathWithoutSdcard + separator2;
                if (StorageRedirectUtils.startsWithIgnoreCase(pathWithoutSdcardNew, p.first + separator2)) {
                    return null;
                }
            } else {
                // Otherwise mapping runs from second back to first: (A, B) turns B/x into
                // prefix/A/x.
                String separator2 = File.separator;
                String pathWithoutSdcardNew = pathWithoutSdcard + separator2;
                if (StorageRedirectUtils.startsWithIgnoreCase(pathWithoutSdcardNew, p.second + separator2)) {
                    return storagePrefix + separator2 + p.first + separator2 + pathWithoutSdcard.substring((p.second + separator2).length());
                }
            }
        }

        String separator3 = File.separator;
        return storagePrefix + separator3 + storageTarget + separator3 + pathWithoutSdcard;
    }

    /**
     * Null gives false; otherwise the path must start, ignoring case, with /sdcard/ or the storage
     * root plus a separator.
     */
    public static boolean isExternalPath(String path) {
        if (path == null) {
            return false;
        }

        return StorageRedirectUtils.startsWithIgnoreCase(path, SDCARD_PREFIX)
                || StorageRedirectUtils.startsWithIgnoreCase(path, StorageRedirectUtils.getStorageRoot() + File.separator);
    }
}
