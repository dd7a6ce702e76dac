/*
 * A fresh instance emits through run; once requestFusion accepts, run no longer emits and poll
 * hands out the value and marks it done. offer is unsupported, and clear and cancel both move to
 * done.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds a single value and hands it to the subscriber once, either when run or through poll after fusion.
 * States: 0 fresh, 1 fused, 2 emitting, 3 done.
 */
public final class ScalarSubscription<T> extends AtomicInteger implements Subscribable<T>, Runnable {
    public final Subscriber<? super T> downstream;

    /** The value to emit. */
    public final T value;

    public ScalarSubscription(Subscriber<? super T> downstream, T value) {
        this.downstream = downstream;
        this.value = value;
    }

    @Override
    public final void run() {
        // The compareAndSet lets only one of several concurrent run calls emit.
        if (get() == 0 && compareAndSet(0, 2)) {
            T v = value;
            Subscriber<? super T> d = downstream;
            d.onNext(v);
            // A cancel during onNext moves the state to 3, which suppresses onComplete.
            if (get() == 2) {
                lazySet(3);
                d.onComplete();
            }
        }
    }

    @Override
    public final T poll() {
        if (get() == 1) {
            lazySet(3);
            return value;
        }
        return null;
    }

    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final int requestFusion(int mode) {
        // Only bit 1 is accepted: mode 3 returns 1, mode 2 returns 0 and leaves the state
        // unchanged.
        if ((mode & 1) != 0) {
            lazySet(1);
            return 1;
        }
        return 0;
    }

    @Override
    public final boolean isEmpty() {
        return get() != 1;
    }

    @Override
    public final void clear() {
        lazySet(3);
    }

    @Override
    public final void cancel() {
        set(3);
    }
}
