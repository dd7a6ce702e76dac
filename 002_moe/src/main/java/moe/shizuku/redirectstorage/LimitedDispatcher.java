/*
 * Owns one CoroutineScheduler built from the constructor's pool sizes, keep-alive time and name.
 * dispatch hands each runnable to that scheduler as a non-blocking task without consulting the
 * coroutine context.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

public class LimitedDispatcher extends CloseableResource {
    public final CoroutineScheduler scheduler;

    public LimitedDispatcher(
        final int corePoolSize,
        final int maxPoolSize,
        final long idleWorkerKeepAliveNs,
        final String schedulerName
    ) {
        // The scheduler is created in the constructor, so each dispatcher has its own worker pool.
        scheduler = new CoroutineScheduler(
            corePoolSize,
            maxPoolSize,
            idleWorkerKeepAliveNs,
            schedulerName
        );
    } // ctor

    @Override
    public void dispatch(
        final CoroutineContext context,
        final Runnable runnable
    ) {
        final AtomicLongFieldUpdater updater = CoroutineScheduler.stateUpdater;
        scheduler.dispatch(runnable,
            TaskContexts.NON_BLOCKING,
            false);
    }
} // LimitedDispatcher
