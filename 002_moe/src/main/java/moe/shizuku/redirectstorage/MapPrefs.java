/*
 * Keeps preference-style values in an in-memory HashMap keyed by string. Each put replaces any
 * earlier value for the key, whatever its type. Each getter returns the default when the key is
 * absent, holds null or holds another type.
 */
package moe.shizuku.redirectstorage;

import java.util.HashMap;
import java.util.Set;

public final class MapPrefs extends BreadcrumbsPresenter {
    public final HashMap values = new HashMap();

    @Override
    public final void setTitle(int value, String key) {
        values.put(key, value);
    }

    @Override
    public final void putBoolean(String key, boolean defaultValue) {
        values.put(key, defaultValue);
    }

    @Override
    public final void putStrings(String key, Set<String> value) {
        values.put(key, value);
    }

    @Override
    public final Set<String> getStrings(String key, Set<String> defaultValue) {
        Object obj = values.get(key);
        Set set = obj instanceof Set ? (Set) obj : null;
        return set != null ? set : defaultValue;
    }

    @Override
    public final void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public final int getInt(String key, int defaultValue) {
        Object obj = values.get(key);
        Integer i = obj instanceof Integer ? (Integer) obj : null;
        return i != null ? i : defaultValue;
    }

    @Override
    public final String joinKey(String key, String defaultValue) {
        Object obj = values.get(key);
        String str = obj instanceof String ? (String) obj : null;
        return str != null ? str : defaultValue;
    }

    @Override
    public final boolean getBoolean(String key, boolean defaultValue) {
        Object obj = values.get(key);
        Boolean b = obj instanceof Boolean ? (Boolean) obj : null;
        return b != null ? b : defaultValue;
    }

}
