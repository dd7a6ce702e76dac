/*
 * Constants exposing Marker2.DEFAULT and CoroutineContext2.DEFAULT as shared default values.
 */
package moe.shizuku.redirectstorage;

public final class ThemeDefaults {
    public static final Marker2 DEFAULT_MODE = Marker2.DEFAULT;
    public static final CoroutineContext2 DEFAULT_CONFIG;

    static {
        DEFAULT_CONFIG = CoroutineContext2.DEFAULT;
    }
}
