package moe.shizuku.redirectstorage;

import android.content.SharedPreferences;

/**
 * SharedPreferences with one-argument getters: a missing value reads as 0, false or null.
 */
public interface PrefsStore extends SharedPreferences {

    default long getLong(String key) {
        return getLong(key, 0L);
    }

    default String getString(String key) {
        return getString(key, null);
    }

    default boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    Editor edit();

    interface Editor extends SharedPreferences.Editor {
    }
}
