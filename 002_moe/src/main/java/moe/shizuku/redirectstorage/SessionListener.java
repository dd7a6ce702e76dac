package moe.shizuku.redirectstorage;

/**
 * Events about one app's redirect settings, for the screen that shows that app.
 */
public interface SessionListener {

    void onEnabledChanged(String packageName, String appLabel, int userId, boolean enabled);

    void onLabelChanged(String packageName, String appLabel, int userId, String label);

    void onConfigChanged(String packageName, String appLabel, int userId, MountDirsConfig config);
}
