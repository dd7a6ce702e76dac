/*
 * SettingsProviderBase subclass whose base is built from a value returned by a static library
 * call.
 */
package moe.shizuku.redirectstorage;

public final class DefaultSettingsProvider extends SettingsProviderBase {
    public DefaultSettingsProvider() {
        super(com.google.android.gms.internal.play_billing.n.滋滋滋());
    }
}
