/*
 * Copies AppRulesRequestFragment's @State fields, mConfigBuilder and mAppInfo, into a Bundle as
 * Parcelables and reads them back, each keyed by its field name. The fragment's onCreate builds
 * these values from its arguments only when there is no saved state, so a recreated fragment
 * relies on restore for both of them.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

import moe.shizuku.redirectstorage.model.AppConfiguration;

public class AppRulesRequestFragment$$StateSaver<T extends AppRulesRequestFragment>
        extends Injector.Object<T> {
    /**
     * No custom Bundler is registered; both fields are handled as Parcelables.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

    private static final InjectionHelper HELPER = new InjectionHelper(
            "moe.shizuku.redirectstorage.AppRulesRequestFragment$$StateSaver",
            BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        target.mConfigBuilder = (AppConfiguration.Builder) HELPER.getParcelable(state, "mConfigBuilder");
        target.mAppInfo = (moe.shizuku.redirectstorage.model.AppInfo) HELPER.getParcelable(state, "mAppInfo");
    }

    @Override
    public void save(T target, Bundle state) {
        HELPER.putParcelable(state, "mConfigBuilder", target.mConfigBuilder);
        HELPER.putParcelable(state, "mAppInfo", target.mAppInfo);
    }
}
