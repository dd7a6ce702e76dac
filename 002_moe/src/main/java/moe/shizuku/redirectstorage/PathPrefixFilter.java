package moe.shizuku.redirectstorage;

import moe.shizuku.redirectstorage.model.FileMonitorRecord;

/**
 * Keeps only records under this user's emulated storage.
 */
public final class PathPrefixFilter extends Lambda implements Function1 {

    public final String prefix;

    public PathPrefixFilter(String prefix) {
        super(1);
        this.prefix = prefix;
    }

    @Override
    public final Object invoke(Object value) {
        String path = ((FileMonitorRecord) value).path;

        // The false flag makes this match case-sensitive, unlike the checks in
        // StorageRootResolver.
        return StringUtilsKt.startsWithFlag(path, prefix, false);
    }
}
