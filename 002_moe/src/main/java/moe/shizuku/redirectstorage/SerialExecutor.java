/*
 * Runs submitted tasks one at a time, in submission order, on RootShell.EXECUTOR. At most one
 * drain task, a FutureTask wrapping this object's call, is active at once. execute starts a drain
 * when none is active, and call keeps polling the queue until it is empty. Both sides change
 * activeTask under the same lock, so a task queued just as a drain ends is never stranded.
 */
package moe.shizuku.redirectstorage;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class SerialExecutor extends AbstractExecutorService implements Callable {
    public boolean shutdown = false;
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    /**
     * Null when no drain is scheduled; awaitTermination waits on this task.
     */
    public FutureTask<Void> activeTask = null;

    public final boolean awaitTermination(long j, TimeUnit timeUnit) throws InterruptedException {
        FutureTask<Void> futureTask;
        synchronized (this) {
            futureTask = activeTask;
        }
        if (futureTask == null) {
            return true;
        }
        try {
            // ExecutionException means the drain ended because a task threw, which still counts as
            // finished.
            futureTask.get(j, timeUnit);
            return true;
        } catch (TimeoutException unused) {
            return false;
        } catch (ExecutionException ignored) {
            return true;
        }
    }

    public final Object call() {
        while (true) {
            Runnable poll;
            synchronized (this) {
                poll = this.tasks.poll();
                // activeTask is cleared inside the same lock that found the queue empty. A
                // concurrent execute therefore sees null and starts a new drain.
                if (poll == null) {
                    this.activeTask = null;
                    return null;
                }
            }
            try {
                // Tasks run outside the lock, so execute can queue more tasks meanwhile.
                poll.run();
            } catch (RuntimeException | Error e) {
                synchronized (this) {
                    this.activeTask = null;
                    if (!this.tasks.isEmpty()) {
                        // A throwing task ends this drain, so the remaining tasks get a fresh one
                        // before the error is rethrown into the FutureTask.
                        this.activeTask = new FutureTask<>(this);
                        RootShell.EXECUTOR.execute(this.activeTask);
                    }
                }
                throw e;
            }
        }
    }

    public final synchronized void execute(Runnable runnable) {
        if (this.shutdown) {
            throw new RejectedExecutionException("Task " + runnable.toString() + " rejected from " + toString());
        } else {
            this.tasks.offer(runnable);
            if (this.activeTask == null) {
                this.activeTask = new FutureTask<>(this);
                RootShell.EXECUTOR.execute(this.activeTask);
            }
        }
    }

    public final synchronized boolean isShutdown() {
        return this.shutdown;
    }

    public final synchronized boolean isTerminated() {
        return this.shutdown && this.activeTask == null;
    }

    public final synchronized void shutdown() {
        this.shutdown = true;
        // Queued tasks are dropped, but the running drain is not interrupted.
        this.tasks.clear();
    }

    public final synchronized List<Runnable> shutdownNow() {
        this.shutdown = true;
        FutureTask<Void> futureTask = this.activeTask;
        if (futureTask != null) {
            // Interrupts the running drain; the tasks still queued are returned unrun.
            futureTask.cancel(true);
        }
        try {
            return new ArrayList(this.tasks);
        } finally {
            this.tasks.clear();
        }
    }
}
