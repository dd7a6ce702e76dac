package moe.shizuku.redirectstorage;

import android.content.Context;

import androidx.core.content.ContextCompat;

import moe.shizuku.redirectstorage.api.LicenseApi;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * What the Play purchase check needs of the app: the licence server, the licence store and the
 * licence state to refresh.
 */
public final class BillingManager {

    /** The licence server's address; the setting license_api_url points it elsewhere. */
    public static final String DEFAULT_LICENSE_API_URL = "https://license.example/";

    public static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    /** The licence server's API, at the address the setting holds when it is used. */
    public static LicenseApi getApi() {
        String url = AppPrefs.getPreferences().getString("license_api_url", DEFAULT_LICENSE_API_URL);
        return new Retrofit.Builder().baseUrl(url)
                // the answers reach the screens on the main thread, as on Android
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .addConverterFactory(GsonConverterFactory.create(SRApplication.gson))
                .build().create(LicenseApi.class);
    }

    public static PrefsStore getPreferences() {
        return Prefs2.store;
    }

    /** A purchase was confirmed by the server: the licence is checked again from now on. */
    public static void onVerified() {
        Prefs2.lastCheckTime.postValue(System.currentTimeMillis());
    }

    /** The stored purchase changed: the screens read the licence state again. */
    public static void notifyChanged(boolean changed) {
        if (changed) {
            Prefs2.handler.post(Prefs2::refresh);
        }
    }
}
