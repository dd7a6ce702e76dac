/*
 * Copies the two @State fields of LogcatFragment into and out of a Bundle through the Android
 * State library's InjectionHelper, using each field's name as its key, so restore reads back
 * exactly the keys save wrote. No custom bundlers are registered, so BUNDLERS stays empty.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class LogcatFragment$$StateSaver<T extends LogcatFragment> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap();
    private static final InjectionHelper HELPER = new InjectionHelper("moe.shizuku.redirectstorage.LogcatFragment$$StateSaver", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        target.autoScrollToBottom = HELPER.getBoolean(state, "autoScrollToBottom");
        target.mCurrentLevel = HELPER.getInt(state, "mCurrentLevel");
    }

    @Override
    public void save(T target, Bundle state) {
        HELPER.putBoolean(state, "autoScrollToBottom", target.autoScrollToBottom);
        HELPER.putInt(state, "mCurrentLevel", target.mCurrentLevel);
    }
}
