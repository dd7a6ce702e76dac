package moe.shizuku.redirectstorage;

/**
 * Told when an app is installed or removed.
 */
public interface PackageEventListener {

    void onPackageAdded(RedirectPackageInfo packageInfo);

    void onPackageRemoved(int userId, String packageName);
}
