package moe.shizuku.redirectstorage;

/**
 * The table latest_version_info: the last answer of the latest-version API (one row).
 */
public abstract class HelpEntityDao {

    /** The stored answer, or null. */
    public abstract RemoteConfig getLatest();

    public abstract void deleteAll();

    public abstract void insert(RemoteConfig config);
}
