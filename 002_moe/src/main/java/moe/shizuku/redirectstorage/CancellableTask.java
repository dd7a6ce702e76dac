/*
 * Runs a Runnable as a Callable and keeps, in the atomic reference it extends, either the Future
 * the executor returned for that run or one of two marker futures. call() stores FINISHED when the
 * run ends. dispose() stores INTERRUPTED and cancels any real future. setFuture() may arrive
 * before or after either of these and reacts to whichever marker it finds.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

public final class CancellableTask extends AtomicReference<Future<?>> implements Callable, Releasable {

    /**
     * Marker futures compared by identity only and never run; FINISHED means the run ended and
     * INTERRUPTED means dispose won.
     */
    public static final FutureTask<Void> FINISHED = new FutureTask<>(RxFunctions.NOOP, null);
    public static final FutureTask<Void> INTERRUPTED = new FutureTask<>(RxFunctions.NOOP, null);

    public final Runnable runnable;

    public Thread runner;

    public CancellableTask(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final Object call() {
        Future<?> f = FINISHED;
        runner = Thread.currentThread();
        try {
            runnable.run();
        } finally {
            // Runs in finally, so even a throwing run marks the task finished, and a later dispose
            // or setFuture then leaves the future alone.
            lazySet(f);
            runner = null;
        }

        return null;
    }

    @Override
    public final void dispose() {
        Future<?> f = get();

        // A null previous value still gets swapped for INTERRUPTED, so the future that setFuture
        // brings later is cancelled there instead.
        if (f != FINISHED && f != INTERRUPTED && compareAndSet(f, INTERRUPTED) && f != null) {
            // Passes true, allowing interruption, unless the calling thread is the one running the
            // task.
            f.cancel(runner != Thread.currentThread());
        }
    }

    public final void setFuture(Future<?> f) {
        // Retries when another thread changed the reference between get and compareAndSet.
        for (; ; ) {
            Future<?> o = get();
            if (o == FINISHED) {
                return;
            }
            if (o == INTERRUPTED) {
                f.cancel(runner != Thread.currentThread());
                return;
            }
            if (compareAndSet(o, f)) {
                return;
            }
        }
    }

}
