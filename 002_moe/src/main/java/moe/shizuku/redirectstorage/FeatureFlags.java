package moe.shizuku.redirectstorage;

/**
 * Whether the enhanced module's per-component rules are available: the module must be supported
 * (ServiceClient.isSupported) and not turned off for this run (forceDisabled).
 */
public final class FeatureFlags {
    public static boolean forceDisabled;

    public static boolean isSupported() {
        return ServiceClient.isSupported();
    }
}
