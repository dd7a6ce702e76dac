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

    /** The connected client; DeadObjectException "service not running" (the home's known error) when there is none. */
    public static ServiceClient getService() {
        return ServiceClient.requireInstance();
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
