/*
 * Ties an input dialog to the string preference under the key of ServiceLocator's current setting:
 * the stored value, or null when unset, seeds the dialog, a confirmed entry replaces it, and
 * cancelling changes nothing.
 */
package moe.shizuku.redirectstorage;

public final class ConfigStringStore extends InputDialogFragment {
    @Override
    public final String getInitialValue() {
        StringSetting setting = ServiceLocator.getSetting();
        return SettingsStore.getPreferences().getString(setting.key, null);
    }

    @Override
    public final void onInputConfirmed(String value) {
        StringSetting setting = ServiceLocator.getSetting();
        SettingsStore.getPreferences().edit().putString(setting.key, value).apply();
    }

    @Override
    public final void onInputCancelled() {}
}
