/*
 * Runs tasks on a supplied Executor and returns a Disposable for each, so the work can be
 * cancelled. Delayed tasks use the executor's own scheduling when it is a
 * ScheduledExecutorService. Otherwise they pass through the shared scheduler, and DelayedTask and
 * DisposableRunnable link the timer stage to the execution stage so that one dispose reaches both.
 * Workers serialize their tasks through a queue that at most one drain pass works on at a time.
 * Rejected submissions are reported to SchedulerHooks and answered with EmptyDisposable.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class ExecutorScheduler extends Scheduler2 {
    public final Executor executor;
    /**
     * The constructor sets this to false. When it is true, scheduleDirect and workers wrap tasks
     * in RunnableTask, whose dispose can interrupt a running task, instead of OnceRunnable.
     */
    public final boolean trampolineEnabled;
    /**
     * Acts as the timer for delayed work whenever the executor cannot schedule by itself.
     */
    public static final Scheduler2 sharedScheduler = LazyHolder.primary;

    public ExecutorScheduler(ExecutorService executor) {

        this.executor = executor;
        this.trampolineEnabled = false;
    }

    /**
     * With a ScheduledExecutorService the task goes straight to it, inside a DirectTask that keeps
     * the Future for cancellation. A rejection is reported and yields EmptyDisposable.
     */
    @Override
    public final Disposable scheduleDelayed(Runnable runnable, TimeUnit unit) {
        SchedulerHooks.requireNonNull(runnable);
        Executor executor = this.executor;
        if (executor instanceof ScheduledExecutorService) {
            try {
                DirectTask task = new DirectTask(runnable);
                task.setFuture(((ScheduledExecutorService) executor).schedule(task, 0L, unit));
                return task;
            } catch (RejectedExecutionException e) {
                SchedulerHooks.reportError(e);
                return EmptyDisposable.INSTANCE;
            }
        }
        // Without a scheduled executor, wait on the shared scheduler and then hand the task to this executor.
        DisposableRunnable disposableRunnable = new DisposableRunnable(runnable);
        DelayedTask delayedTask = new DelayedTask(disposableRunnable);
        Disposable delayed = sharedScheduler.scheduleDelayed(delayedTask, unit);
        // Keeping the shared scheduler's handle in timedDisposable means that disposing the
        // returned DisposableRunnable also cancels the pending timer.
        AtomicDisposable timed = disposableRunnable.timedDisposable;
        timed.getClass();
        DisposableHelper.replace(timed, delayed);
        return disposableRunnable;
    }

    /**
     * The wrapper depends on the executor. An ExecutorService gets a DirectTask holding its
     * Future; a plain Executor gets RunnableTask when trampolineEnabled is set and OnceRunnable
     * otherwise. The wrapper itself is returned as the Disposable.
     */
    @Override
    public final Disposable scheduleDirect(Runnable runnable) {
        Executor executor = this.executor;
        SchedulerHooks.requireNonNull(runnable);
        try {
            if (executor instanceof ExecutorService) {
                DirectTask task = new DirectTask(runnable);
                task.setFuture(((ExecutorService) executor).submit(task));
                return task;
            }
            if (this.trampolineEnabled) {
                ExecutorWorker.RunnableTask runnableTask = new ExecutorWorker.RunnableTask(runnable, null);
                executor.execute(runnableTask);
                return runnableTask;
            }
            ExecutorWorker.OnceRunnable onceRunnable = new ExecutorWorker.OnceRunnable(runnable);
            executor.execute(onceRunnable);
            return onceRunnable;
        } catch (RejectedExecutionException e) {
            SchedulerHooks.reportError(e);
            return EmptyDisposable.INSTANCE;
        }
    }

    @Override
    public final Scheduler2.Worker2 createWorker() {
        return new ExecutorWorker(this.executor, this.trampolineEnabled);
    }

    /**
     * Runs on the shared scheduler once the timer fires and forwards the DisposableRunnable to
     * scheduleDirect, so the work itself executes on this scheduler's executor.
     */
    public final class DelayedTask implements Runnable {
        public final DisposableRunnable task;

        public DelayedTask(DisposableRunnable task) {
            this.task = task;
        }

        @Override
        public final void run() {
            ExecutorScheduler executorScheduler = ExecutorScheduler.this;
            DisposableRunnable disposableRunnable = this.task;
            AtomicDisposable sequential = disposableRunnable.sequentialDisposable;
            // The execution handle goes into sequentialDisposable, so a dispose that arrives after
            // the timer fired still reaches the task on the executor.
            Disposable disposable = executorScheduler.scheduleDirect(disposableRunnable);
            sequential.getClass();
            DisposableHelper.replace(sequential, disposable);
        }
    }


    /**
     * Its own reference value is the task, set to null once the task has run or been disposed.
     * timedDisposable and sequentialDisposable hold the handles of the timer stage and the
     * execution stage.
     */
    public static final class DisposableRunnable extends AtomicReference<Runnable> implements Runnable, Disposable {
        public final AtomicDisposable timedDisposable = new AtomicDisposable();
        public final AtomicDisposable sequentialDisposable = new AtomicDisposable();

        public DisposableRunnable(Runnable run) {
            super(run);
        }

        @Override
        public final void run() {
            AtomicReference<Disposable> atomicReference = this.sequentialDisposable;
            AtomicReference<Disposable> timed = this.timedDisposable;
            DisposableHelper disposableHelper = DisposableHelper.DISPOSED;
            Runnable runnable = get();
            if (runnable != null) {
                try {
                    runnable.run();
                } finally {
                    // Whether the task returns or throws, the value is cleared and both slots are
                    // marked DISPOSED, so a later dispose finds null and does nothing.
                    lazySet(null);
                    timed.lazySet(disposableHelper);
                    atomicReference.lazySet(disposableHelper);
                }
            }
        }

        @Override
        public final void dispose() {
            // getAndSet(null) lets only the first call made before the run finishes dispose the
            // stage handles; any later call sees null.
            if (getAndSet(null) != null) {
                AtomicDisposable timed = this.timedDisposable;
                timed.getClass();
                DisposableHelper.dispose(timed);
                AtomicDisposable atomicDisposable = this.sequentialDisposable;
                atomicDisposable.getClass();
                DisposableHelper.dispose(atomicDisposable);
            }
        }
    }

    /**
     * Drains queue on its executor, using itself as the Runnable, so one worker's tasks run one at
     * a time. wip counts signals: the call that raises it from 0 submits the drain, and every
     * other call only enqueues.
     */
    public static final class ExecutorWorker extends Scheduler2.Worker2 implements Runnable {
        public final CompositeDisposable tasks = new CompositeDisposable();
        public final Executor executor;
        public final boolean delayErrors;
        public final LinkedQueue<Runnable> queue;
        public volatile boolean disposed;
        public final AtomicInteger wip = new AtomicInteger();

        public ExecutorWorker(Executor executor, boolean delayErrors) {
            this.executor = executor;
            this.queue = new LinkedQueue<>();
            this.delayErrors = delayErrors;
        }

        @Override
        public final void run() {
            LinkedQueue<Runnable> linkedQueue = this.queue;
            // Example: a task is scheduled during a pass, raising wip from 1 to 2. The pass
            // empties the queue, subtracts missed 1 and leaves 1, loops again, then subtracts 1 to
            // reach 0 and returns.
            int missed = 1;

            while (true) {
                if (this.disposed) {
                    linkedQueue.clear();
                    return;
                }
                while (true) {
                    Runnable poll = linkedQueue.poll();
                    if (poll != null) {
                        poll.run();
                        if (this.disposed) {
                            linkedQueue.clear();
                            return;
                        }
                    } else if (!this.disposed) {
                        missed = this.wip.addAndGet(-missed);
                        if (missed != 0) {
                            break;
                        } else {
                            return;
                        }
                    } else {
                        linkedQueue.clear();
                        return;
                    }
                }
            }
        }

        /**
         * Returns EmptyDisposable when the worker is disposed or the executor rejects the drain. A
         * rejection also disposes the worker and empties the queue, since no drain would run the
         * queued tasks.
         */
        @Override
        public final Disposable schedule(Runnable runnable) {
            boolean isDisposed = this.disposed;
            EmptyDisposable empty = EmptyDisposable.INSTANCE;
            if (isDisposed) {
                return empty;
            }
            SchedulerHooks.requireNonNull(runnable);
            Disposable task;
            if (this.delayErrors) {
                task = new RunnableTask(runnable, this.tasks);
                this.tasks.add(task);
            } else {
                task = new OnceRunnable(runnable);
            }
            ((LinkedQueue) this.queue).offer(task);
            if (this.wip.getAndIncrement() == 0) {
                try {
                    this.executor.execute(this);
                } catch (RejectedExecutionException e) {
                    this.disposed = true;
                    this.queue.clear();
                    SchedulerHooks.reportError(e);
                    return empty;
                }
            }
            return task;
        }

        /**
         * The unit is not used; the task is queued exactly as schedule queues it.
         */
        @Override
        public final Disposable scheduleDelayed(Runnable runnable, TimeUnit unit) {
            return schedule(runnable);
        }

        /**
         * If wip rises from 0, no drain is active, so the queue is cleared here. An active drain
         * clears it when it next sees disposed.
         */
        @Override
        public final void dispose() {
            if (this.disposed) {
                return;
            }
            this.disposed = true;
            this.tasks.dispose();
            if (this.wip.getAndIncrement() == 0) {
                this.queue.clear();
            }
        }

        /**
         * The boolean marks the task as done or disposed. run skips the delegate once it is set
         * and sets it after the delegate returns or throws, so dispose cannot stop a delegate that
         * is already running.
         */
        public static final class OnceRunnable extends AtomicBoolean implements Runnable, Disposable {
            public final Runnable delegate;

            public OnceRunnable(Runnable delegate) {
                this.delegate = delegate;
            }

            @Override
            public final void run() {
                if (get()) {
                    return;
                }
                try {
                    this.delegate.run();
                } finally {
                    lazySet(true);
                }
            }

            @Override
            public final void dispose() {
                lazySet(true);
            }
        }

        /**
         * The integer value is the state: 0 ready, 1 running, 2 finished, 3 dispose interrupting
         * the runner, 4 disposed. runner holds the executing thread so that dispose can interrupt
         * it.
         */
        public static final class RunnableTask extends AtomicInteger implements Runnable, Disposable {
            public final Runnable delegate;
            public volatile Thread runner;
            public final DisposableContainer parent;

            public RunnableTask(Runnable runnable, CompositeDisposable compositeDisposable) {
                this.delegate = runnable;
                this.parent = compositeDisposable;
            }

            @Override
            public final void run() {
                if (get() != 0) {
                    return;
                }
                this.runner = Thread.currentThread();
                // The swap from 0 to 1 fails if dispose won after the get check; the task is then
                // skipped.
                if (!compareAndSet(0, 1)) {
                    this.runner = null;
                    return;
                }
                try {
                    this.delegate.run();
                } catch (Throwable th) {
                    this.runner = null;
                    if (compareAndSet(1, 2)) {
                        DisposableContainer disposableContainer2 = this.parent;
                        if (disposableContainer2 != null) {
                            disposableContainer2.remove(this);
                        }
                    } else {
                        while (get() == 3) {
                            Thread.yield();
                        }
                        Thread.interrupted();
                    }
                    throw th;
                }
                this.runner = null;
                if (compareAndSet(1, 2)) {
                    DisposableContainer disposableContainer = this.parent;
                    if (disposableContainer != null) {
                        disposableContainer.remove(this);
                        return;
                    }
                    return;
                }
                // A failed swap from 1 to 2 means dispose came first. Waiting out state 3 lets its
                // interrupt land, and Thread.interrupted then clears that flag so it does not
                // reach the executor's next task.
                while (get() == 3) {
                    Thread.yield();
                }
                Thread.interrupted();
            }

            /**
             * Loops until the state settles. States 2 and above need nothing, 0 goes straight to 4
             * before the task starts, and 1 passes through 3 while the runner is interrupted. A
             * failed swap rereads the state.
             */
            @Override
            public final void dispose() {
                while (true) {
                    int i = get();
                    if (i >= 2) {
                        return;
                    }
                    if (i == 0) {
                        if (compareAndSet(0, 4)) {
                            DisposableContainer disposableContainer = this.parent;
                            if (disposableContainer != null) {
                                disposableContainer.remove(this);
                                return;
                            }
                            return;
                        }
                    } else if (compareAndSet(1, 3)) {
                        Thread thread2 = this.runner;
                        if (thread2 != null) {
                            thread2.interrupt();
                            this.runner = null;
                        }
                        set(4);
                        DisposableContainer disposableContainer2 = this.parent;
                        if (disposableContainer2 != null) {
                            disposableContainer2.remove(this);
                            return;
                        }
                        return;
                    }
                }
            }
        }
    }
}
