/*
 * Builds a new Handler bound to the main thread's Looper each time it is invoked. INSTANCE is the
 * shared factory that MainHandlerHolder gives to its lazy initializer.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Lambda;
import android.os.Handler;
import android.os.Looper;

public final class MainHandlerFactory
extends Lambda
implements ResultProvider {

    public static final MainHandlerFactory INSTANCE = new MainHandlerFactory();

    public MainHandlerFactory() {
        super(0);
    }

    @Override
    public Object produce() {
        return new Handler(Looper.getMainLooper());
    }

} // MainHandlerFactory
