/*
 * Copies the fragment's two @State fields, mAppInfo and mRecommendationStatus, into a Bundle as
 * Parcelables and reads them back. Each value is keyed by its field name, so save and restore must
 * use the same keys for a recreated fragment to get its values back.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class AppDetailFragment$$StateSaver<T extends AppDetailFragment>
        extends Injector.Object<T> {
    /**
     * No custom Bundler is registered, so both fields go through the helper's Parcelable
     * accessors.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

    private static final InjectionHelper HELPER = new InjectionHelper(
            "moe.shizuku.redirectstorage.AppDetailFragment$$StateSaver",
            BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        target.mAppInfo = (moe.shizuku.redirectstorage.model.AppInfo) HELPER.getParcelable(state, "mAppInfo");
        target.mRecommendationStatus = (moe.shizuku.redirectstorage.model.RecommendationStatus) HELPER.getParcelable(state, "mRecommendationStatus");
    }

    @Override
    public void save(T target, Bundle state) {
        HELPER.putParcelable(state, "mAppInfo", target.mAppInfo);
        HELPER.putParcelable(state, "mRecommendationStatus", target.mRecommendationStatus);
    }
}
