/*
 * Routes coroutine work onto its own TaskQueue2 or through the main dispatcher. Work is enqueued
 * directly only when the main dispatcher needs no dispatch for the context and the queue is active
 * but not running. In every other case the work is wrapped in a DispatchTask and handed to the
 * main dispatcher. isDispatchNeeded applies the same test.
 */
package moe.shizuku.redirectstorage;

public final class QueuedDispatcher extends CoroutineDispatcher {
    public final TaskQueue2 queue = new TaskQueue2();

    @Override
    public final void dispatch(CoroutineContext context, Runnable runnable) {
        TaskQueue2 queue = this.queue;
        queue.getClass();

        Marker2 marker = ThemeDefaults.DEFAULT_MODE;
        CoroutineDispatcher mainDispatcher = MainDispatcherLoader.mainDispatcher.getDispatcher();
        // For example, with isActive true, isRunning false and no main dispatch needed, the
        // runnable is offered to the queue; a failed offer throws.
        if (!mainDispatcher.isDispatchNeeded(context) && (!queue.isRunning && queue.isActive ? 0 : 1) == 0) {
            if (!queue.runnables.offer(runnable)) {
                IllegalStateException illegalStateException = new IllegalStateException("cannot enqueue any more runnables".toString());
                throw illegalStateException;
            }
            queue.ensureScheduled();
            return;
        }

        DispatchTask dispatchTask = new DispatchTask(queue, 0, runnable);
        mainDispatcher.dispatch(context, dispatchTask);
    }

    @Override
    public final boolean isDispatchNeeded(CoroutineContext context) {
        Marker2 marker = ThemeDefaults.DEFAULT_MODE;
        if (MainDispatcherLoader.mainDispatcher.getDispatcher().isDispatchNeeded(context)) {
            return true;
        } else {
            TaskQueue2 queue = this.queue;
            // True exactly when the queue is active and not running, which is the enqueue
            // condition in dispatch.
            return !(queue.isRunning || !queue.isActive);
        }
    }
}
