package moe.shizuku.redirectstorage;

/**
 * Told when an app's redirect settings change: its target folder, whether it is redirected, and
 * its shared folders. sharedUserId, when set, names the other apps of the same shared user, which
 * change with it.
 */
public interface ObserverEventListener {
    void setTargetDir(String packageName, String sharedUserId, int userId, String targetDir);

    void setAppEnabled(String packageName, String sharedUserId, int userId, boolean enabled);

    void setMountConfig(String packageName, String sharedUserId, int userId, MountDirsConfig mountDirs);
}
