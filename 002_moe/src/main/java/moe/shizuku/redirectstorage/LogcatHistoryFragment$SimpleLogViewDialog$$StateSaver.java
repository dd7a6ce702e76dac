/*
 * Saves and restores SimpleLogViewDialog's cached log text mResult in a Bundle under the key
 * "mResult". This lets a recreated dialog's onShow display the text without reading the file
 * again.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class LogcatHistoryFragment$SimpleLogViewDialog$$StateSaver<T extends LogcatHistoryFragment.SimpleLogViewDialog> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap();
    private static final InjectionHelper HELPER = new InjectionHelper("moe.shizuku.redirectstorage.LogcatHistoryFragment$SimpleLogViewDialog$$StateSaver", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        target.mResult = HELPER.getString(state, "mResult");
    }

    @Override
    public void save(T target, Bundle state) {
        HELPER.putString(state, "mResult", target.mResult);
    }
}
