/*
 * Cancellation handler that forwards the first Throwable it receives to a wrapped AbstractJob and
 * ignores every later call.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class OnceCancelHandler extends CancelHandlerBase {
    private volatile int _invoked;

    /**
     * The updater finds the field by this name string, so renaming _invoked without changing the
     * string fails when the class loads.
     */
    public static final AtomicIntegerFieldUpdater INVOKED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(OnceCancelHandler.class, "_invoked");
    public final Function1<Throwable, UnitInstance> handler;

    public OnceCancelHandler(AbstractJob abstractJob) {
        this.handler = abstractJob;
    }

    // Runs the handler at most once.
    @Override
    public final void invoke(Throwable th) {
        // compareAndSet flips 0 to 1 atomically, so when calls run concurrently only the one that
        // wins runs the handler.
        if (INVOKED_UPDATER.compareAndSet(this, 0, 1)) {
            this.handler.invoke(th);
        }
    }

    @Override
    public final Object invoke(Object obj) {
        invoke((Throwable) obj);
        return UnitInstance.INSTANCE;
    }
}
