package moe.shizuku.redirectstorage;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Helpers of the coroutine bodies and click handlers: the service client as it stands now, and the
 * activity behind a view's context.
 */
public final class CoroutineUtils {

    private CoroutineUtils() {
    }

    /**
     * The connected client; the home's known errors: DeadObjectException "service not running" when
     * there is none, VersionException when it runs another protocol version than 355.
     */
    public static ServiceClient getService() {
        ServiceClient client = ServiceClient.requireInstance();
        int version = client.getVersion();
        if (version != 355) throw new VersionException(version);
        return client;
    }

    /** The activity that the context wraps, or null when there is none. */
    public static Activity unwrap(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
