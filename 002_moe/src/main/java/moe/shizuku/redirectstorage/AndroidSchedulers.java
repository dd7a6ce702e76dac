/*
 * Supplies one scheduler bound to the Android main looper, which optional hook functions can
 * replace both when the class loads and on each lookup. The static initializer either reads the
 * holder's scheduler directly or gives the init hook a Callable that returns it. It stores the
 * outcome in MAIN_THREAD. getScheduler then passes that stored value through the current
 * main-thread hook, if one is set, on every call.
 */
package moe.shizuku.redirectstorage;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public final class AndroidSchedulers {
    public static final Scheduler2 MAIN_THREAD;

    static {
        // Given only to the init hook, so reading the holder, and thus creating the default
        // scheduler, waits until the hook calls it.
        Callable initCallable = new Callable() {
            @Override
            public final Object call() {
                return MainThreadSchedulerHolder.mainThreadScheduler;
            }
        };
        HookFunction initHook = SchedulerHooks.initMainThreadHook;
        Scheduler2 scheduler;
        if (initHook == null) {
            try {
                scheduler = MainThreadSchedulerHolder.mainThreadScheduler;
                if (scheduler == null) {
                    throw new NullPointerException("Scheduler Callable returned null");
                }
            } catch (Throwable e) {
                // Any failure here, including the null check, is rethrown through
                // ThrowableUtils.propagate, so loading this class fails.
                throw ThrowableUtils.propagate(e);
            }
        } else {
            Object result;
            try {
                result = initHook.apply(initCallable);
            } catch (Throwable e) {
                throw ThrowableUtils.propagate(e);
            }
            scheduler = (Scheduler2) result;
            // This null check sits outside the try, so its NullPointerException is thrown directly
            // rather than through propagate.
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
        }
        MAIN_THREAD = scheduler;
    }

    public static final class MainThreadSchedulerHolder {
        public static final HandlerScheduler mainThreadScheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }

    public static Scheduler2 getScheduler() {
        Scheduler2 scheduler = MAIN_THREAD;
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        // The hook is read on every call, so setting or clearing it later changes the result,
        // which is returned without a null check.
        HookFunction hook = SchedulerHooks.mainThreadHook;
        if (hook != null) {
            Object result;
            try {
                result = hook.apply(scheduler);
            } catch (Throwable e) {
                throw ThrowableUtils.propagate(e);
            }
            scheduler = (Scheduler2) result;
        }
        return scheduler;
    }
}
