package moe.shizuku.redirectstorage;

import android.content.SharedPreferences;

import androidx.preference.PreferenceDataStore;

import java.util.Set;

/**
 * Lets preference screens read and write one SharedPreferences file.
 */
public final class SharedPreferencesDataStore extends PreferenceDataStore {

    public final SharedPreferences preferences;

    public SharedPreferencesDataStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public void putStringSet(String key, Set<String> values) {
        preferences.edit().putStringSet(key, values).apply();
    }

    @Override
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return preferences.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
