package moe.shizuku.redirectstorage;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base class for queues that do not support {@link #offer}.
 *
 * @param <T> the element type
 */
public abstract class OfferlessQueue<T> extends AtomicInteger implements QueueSource<T> {
    /**
     * Always throws. It is final, so subclasses cannot add offer support.
     */
    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
