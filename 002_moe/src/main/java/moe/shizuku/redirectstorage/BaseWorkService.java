/*
 * Base for intent-handling background services: the base context is rebuilt with the locale from
 * AppPrefs before it is attached, so every resource lookup in a subclass uses that locale.
 */
package moe.shizuku.redirectstorage;

import android.app.IntentService;
import android.content.Context;
import android.content.res.Configuration;

public abstract class BaseWorkService extends IntentService {

    public BaseWorkService() {
        super("WorkService");
    }

    @Override
    public final void attachBaseContext(Context base) {
        Configuration config = base.getResources().getConfiguration();
        config.setLocale(AppPrefs.getLocale());
        base = base.createConfigurationContext(config);
        super.attachBaseContext(base);
    }
}
