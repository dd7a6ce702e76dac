/*
 * Supplies one main-thread Handler, which kotlin's lazy creates on the first getMainHandler call
 * and then reuses.
 */
package moe.shizuku.redirectstorage;

import kotlin.Lazy;
import kotlin.LazyKt;
import android.os.Handler;

public final class MainHandlerHolder {

    public static final Lazy mainHandlerLazy = LazyKt.lazy(MainHandlerFactory.INSTANCE);

    public static Handler getMainHandler() {
        return (Handler) mainHandlerLazy.getValue();
    } // getMainHandler
} // MainHandlerHolder
