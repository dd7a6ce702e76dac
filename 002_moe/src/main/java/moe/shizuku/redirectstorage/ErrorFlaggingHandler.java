package moe.shizuku.redirectstorage;

/**
 * Passes the request through unchanged; on failure it may set the "db" preference and then
 * rethrows.
 */
public final class ErrorFlaggingHandler implements RequestFilter {
    @Override
    public final Response transform(RequestContext ctx) {
        RequestConfig config = ctx.config;
        try {
            return ctx.execute(config);
        } catch (Exception ex) {
            // Flags failures whose message points the host at a 127.* or 0.* address
            String message = ex.getMessage();
            // A null message never sets the flag; only the host followed by "/127." or "/0."
            // matches.
            if (message != null && StringsKt.contains(message, config.target.host + "/127.", false)) {
                AppPrefs.getPreferences().edit().putBoolean("db", true).apply();
            } else {
                String message1 = ex.getMessage();
                if (message1 != null && StringsKt.contains(message1, config.target.host + "/0.", false)) {
                    AppPrefs.getPreferences().edit().putBoolean("db", true).apply();
                }
            }
            // The same exception is always rethrown, whether or not the flag was written.
            throw ex;
        }
    }
}
