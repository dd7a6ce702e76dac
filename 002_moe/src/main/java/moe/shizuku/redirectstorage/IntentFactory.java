package moe.shizuku.redirectstorage;

import android.content.Intent;

/**
 * Intents that a row sends to its screen: the action is "<row class>.action.ON_CLICK".
 */
public final class IntentFactory {

    public static Intent forClass(Class<?> cls) {
        return new Intent(String.format("%s.action.ON_CLICK", cls.getName()));
    }
}
