package moe.shizuku.redirectstorage;

/**
 * Exposes an app's label, package name and integer version code.
 */
public interface AppInfoSource {
    String getLabel();

    String getPackageName();

    int getVersionCode();
}
