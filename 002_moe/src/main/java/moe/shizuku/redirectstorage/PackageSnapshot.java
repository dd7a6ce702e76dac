package moe.shizuku.redirectstorage;

import moe.shizuku.redirectstorage.model.AppDetails;

/**
 * The package a rule report was made with, at a time (seconds): the "last update" of the report
 * (version name and code) plus the number of APK files, the base APK's path and its hash.
 */
public final class PackageSnapshot extends AppDetails.VersionInfo {
    public final int count;
    public final String path;
    public final String hash;

    public PackageSnapshot(long timestamp, String versionName, long versionCode, int count, String path, String hash) {
        super(timestamp, versionName, versionCode);
        this.count = count;
        this.path = path;
        this.hash = hash;
    }
}
