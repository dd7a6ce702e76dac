/*
 * Service base whose resources resolve in the locale from AppPrefs.getLocale(): attachBaseContext
 * builds a new context from the base configuration with that locale applied and attaches that
 * context instead of the original.
 */
package moe.shizuku.redirectstorage;

import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;

public abstract class LocaleService extends Service {
    @Override
    public final void attachBaseContext(Context base) {
        Configuration configuration = base.getResources().getConfiguration();
        configuration.setLocale(AppPrefs.getLocale());
        base = base.createConfigurationContext(configuration);
        super.attachBaseContext(base);
    }
}
