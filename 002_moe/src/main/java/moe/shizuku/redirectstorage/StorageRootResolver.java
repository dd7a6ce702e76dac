/*
 * Reduces a path relative to the storage root to the top-level folder a redirect rule would cover.
 * It returns null when the path is a standard shared folder or the package's own Android folder,
 * or lies beneath one. Any other path is cut back to a fixed number of segments that depends on
 * where it starts.
 */
package moe.shizuku.redirectstorage;

import java.io.File;

/**
 * Maps a relative path to the folder it belongs to, or to null for the well-known
 * folders and the package's own Android folders.
 */
public final class StorageRootResolver extends Lambda implements Function1 {

    public final String packageName;

    public StorageRootResolver(String packageName) {
        super(1);
        this.packageName = packageName;
    }

    @Override
    public final Object invoke(Object value) {
        String path = (String) value;

        // Covers two cases: a path equal to one of the listed names, and a path lying under one of
        // them. The "Android/" checks that are not tied to a package sit only in the equality
        // half, so "Android/data/other.pkg/x" falls through to the trimming step below.
        boolean isDuplicateRule = StringUtilsKt.equalsIgnoreCaseNullable(path, "Android")
                || StringUtilsKt.equalsIgnoreCaseNullable(path, "Android/data")
                || StringUtilsKt.equalsIgnoreCaseNullable(path, "Android/media")
                || StringUtilsKt.equalsIgnoreCaseNullable(path, "Android/obb")
                || StringUtilsKt.equalsIgnoreCaseNullable(path, "Android/data/" + this.packageName)
                || StringUtilsKt.equalsIgnoreCaseNullable(path, "Android/media/" + this.packageName)
                || StringUtilsKt.equalsIgnoreCaseNullable(path, "Android/obb/" + this.packageName)
                || StringUtilsKt.equalsIgnoreCaseNullable(path, "Alarms")
                || StringUtilsKt.equalsIgnoreCaseNullable(path, "Audiobooks")
                || StringUtilsKt.equalsIgnoreCaseNullable(path, "DCIM")
                || StringUtilsKt.equalsIgnoreCaseNullable(path, "DCIM/Camera")
                || StringUtilsKt.equalsIgnoreCaseNullable(path, "Documents")
                || StringUtilsKt.equalsIgnoreCaseNullable(path, "Download")
                || StringUtilsKt.equalsIgnoreCaseNullable(path, "Movies")
                || StringUtilsKt.equalsIgnoreCaseNullable(path, "Music")
                || StringUtilsKt.equalsIgnoreCaseNullable(path, "Notifications")
                || StringUtilsKt.equalsIgnoreCaseNullable(path, "Pictures")
                || StringUtilsKt.equalsIgnoreCaseNullable(path, "Pictures/Screenshots")
                || StringUtilsKt.equalsIgnoreCaseNullable(path, "Podcasts")
                || StringUtilsKt.equalsIgnoreCaseNullable(path, "Recordings")
                || StringUtilsKt.equalsIgnoreCaseNullable(path, "Ringtones")
                || StringUtilsKt.startsWithFlag(path, "Android/data/" + this.packageName + '/', true)
                || StringUtilsKt.startsWithFlag(path, "Android/media/" + this.packageName + '/', true)
                || StringUtilsKt.startsWithFlag(path, "Android/obb/" + this.packageName + '/', true)
                || StringUtilsKt.startsWithFlag(path, "Alarms/", true)
                || StringUtilsKt.startsWithFlag(path, "Audiobooks/", true)
                || StringUtilsKt.startsWithFlag(path, "DCIM/", true)
                || StringUtilsKt.startsWithFlag(path, "Documents/", true)
                || StringUtilsKt.startsWithFlag(path, "Download/", true)
                || StringUtilsKt.startsWithFlag(path, "Movies/", true)
                || StringUtilsKt.startsWithFlag(path, "Music/", true)
                || StringUtilsKt.startsWithFlag(path, "Notifications/", true)
                || StringUtilsKt.startsWithFlag(path, "Pictures/", true)
                || StringUtilsKt.startsWithFlag(path, "Podcasts/", true)
                || StringUtilsKt.startsWithFlag(path, "Recordings/", true)
                || StringUtilsKt.startsWithFlag(path, "Ringtones/", true);

        if (!isDuplicateRule) {
            int targetFileSeparatorCount;

            // Folders under Android/data, Android/media and Android/obb belong to a package, so
            // the result keeps three segments, for example "Android/data/com.other".
            if (StringUtilsKt.startsWithFlag(path, "Android/data/", true)
                    || StringUtilsKt.startsWithFlag(path, "Android/media/", true)
                    || StringUtilsKt.startsWithFlag(path, "Android/obb/", true)) {
                targetFileSeparatorCount = 3;
            } else {
                // Any other path under "Android/" keeps two segments, and every other path keeps
                // only its first segment.
                targetFileSeparatorCount = StringUtilsKt.startsWithFlag(path, "Android/", true) ? 2 : 1;
            }

            // Starting at 0 makes the first pass search from index 1. Each later pass searches
            // from one past the previous separator.
            int secondFileSeparatorIndex = 0;

            for (int i = 0; i < targetFileSeparatorCount; i++) {
                // Trace for "Android/data/com.other/files/x": separators are found at 7, then 12,
                // then 22.
                secondFileSeparatorIndex = StringSearchUtils.indexOf(path, File.separatorChar, secondFileSeparatorIndex + 1, false, 4);

                if (secondFileSeparatorIndex == -1) {
                    break;
                }
            }

            // The substring stops just before the last separator found, giving
            // "Android/data/com.other" in the trace above. If too few separators exist, as in
            // "Foo" or "Foo2", the whole path is returned unchanged.
            return secondFileSeparatorIndex == -1 ? path : path.substring(0, secondFileSeparatorIndex);
        }

        // Null marks a path that needs no rule of its own.
        return null;
    }
}
