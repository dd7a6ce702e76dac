/*
 * OkHttp interceptor that passes each request through unchanged. When the call throws and the
 * message contains the request host followed by /127. or /0., it sets the boolean preference db to
 * true. The same exception is then rethrown.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;

import kotlin.text.StringsKt;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ErrorFlaggingHandler implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain ctx) throws IOException {
        Request config = ctx.request();
        try {
            return ctx.proceed(config);
        } catch (Exception ex) {
            // Flags failures whose message points the host at a 127.* or 0.* address
            String message = ex.getMessage();
            if (message != null && StringsKt.contains(message, config.url().host() + "/127.", false)) {
                AppPrefs.getPreferences().edit().putBoolean("db", true).apply();
            } else {
                String message1 = ex.getMessage();
                if (message1 != null && StringsKt.contains(message1, config.url().host() + "/0.", false)) {
                    AppPrefs.getPreferences().edit().putBoolean("db", true).apply();
                }
            }
            // The exception always propagates, so callers see the failure whether or not the flag
            // was set.
            throw ex;
        }
    }
}
