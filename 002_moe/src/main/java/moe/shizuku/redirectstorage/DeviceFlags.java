package moe.shizuku.redirectstorage;

/**
 * Whether the app works with the enhance module: on once the service reports a module version.
 * debugMode marks a build that skips the module checks; this build does not.
 */
public final class DeviceFlags {

    public static final boolean debugMode = false;

    public static boolean isEnabled() {
        return ServiceClient.emptyConfig.getVersionCode() > 0;
    }
}
