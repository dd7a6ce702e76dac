package moe.shizuku.redirectstorage;

import androidx.preference.PreferenceDataStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the module switches of the module settings page in memory: their state comes from the
 * service each time the page opens, so nothing is written to the app's preferences.
 */
public final class ModulePreferenceStore extends PreferenceDataStore {

    public final Map<String, Boolean> values = new HashMap<>();

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        Boolean value = values.get(key);
        return value != null ? value : defValue;
    }
}
