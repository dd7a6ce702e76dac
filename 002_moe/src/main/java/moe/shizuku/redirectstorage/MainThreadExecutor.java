/*
 * Creates, once at class initialization, a Handler bound to the main looper and a shared
 * TaskExecutor, both held in static fields.
 */
package moe.shizuku.redirectstorage;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutor {
    public static final Handler mainHandler;
    public static final TaskExecutor mainExecutor;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
        mainExecutor = new TaskExecutor();
    }
}
