/*
 * Keeps a one-slot, lock-guarded pool of a Tracker and hands it to callbacks. dispatch delivers
 * the pooled Tracker either directly or through an executor. When the slot is empty, it runs a
 * DispatchAction on RootShell.EXECUTOR instead.
 */
package moe.shizuku.redirectstorage;

public final class ValuePool {
    public static boolean isDispatchScheduled;

    public static Holder sharedInstance;

    public static final Tracker[] pool = new Tracker[1];

    public static Tracker obtainPooled() {
        Tracker builder;

        // The array itself is the lock, so reading and clearing the slot happen as one step.
        synchronized (pool) {
            builder = pool[0];

            // a negative state clears the slot; the tracker is still returned
            if (builder != null && builder.state < 0) {
                pool[0] = null;
            }
        }

        return builder;
    }

    public static void dispatch(TaskExecutor executor, RootShell.AttachCallback callback) {
        // Get pooled builder
        Tracker builder = obtainPooled();

        if (builder != null) {
            // A null executor runs the callback on the calling thread.
            if (executor == null) {
                callback.onAttached(builder);
            } else {
                executor.execute(new DispatchTask(callback, 2, builder));
            }
        } else {
            // With no pooled tracker, the caller's executor and callback are handed to
            // DispatchAction on the shell executor.
            RootShell.EXECUTOR.execute(new DispatchAction(executor, callback));
        }
    }
}
