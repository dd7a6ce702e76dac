package moe.shizuku.redirectstorage;

/**
 * Names one app of one user: its package name, its shared user id (or null) and its user id.
 */
public interface AppInfoSource {
    String getPackageName();

    String getSharedUserId();

    int getUserId();
}
