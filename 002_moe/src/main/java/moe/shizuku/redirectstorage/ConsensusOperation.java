/*
 * Decides a single result for an operation that several threads may perform, then applies it. The
 * first prepared value stored in the consensus field wins, and complete runs with that value.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class ConsensusOperation<T> extends AtomicOperation {
    @Override
    public final Object perform(Object affected) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = consensusUpdater;
        // Fast path: once a value is decided, prepare is skipped.
        Object consensus = atomicReferenceFieldUpdater.get(this);
        if (consensus == CardViewDelegate.UNDECIDED) {
            BracketedValue prepared = prepare(affected);
            // Re-read after prepare, because another thread may have decided while this one was
            // preparing.
            consensus = atomicReferenceFieldUpdater.get(this);
            if (consensus == CardViewDelegate.UNDECIDED) {
                while (true) {
                    // Only one compareAndSet from UNDECIDED can succeed, and losing threads adopt
                    // the stored value. For example, threads A and B both prepare; A stores pA,
                    // B's CAS fails, B reads pA, and both complete with pA.
                    if (atomicReferenceFieldUpdater.compareAndSet(this, CardViewDelegate.UNDECIDED, prepared)) {
                        consensus = prepared;
                        break;
                    } else if (atomicReferenceFieldUpdater.get(this) != CardViewDelegate.UNDECIDED) {
                        consensus = atomicReferenceFieldUpdater.get(this);
                        break;
                    }
                }
            }
        }
        // complete runs on every perform call, by each calling thread, always with the decided
        // value.
        complete((T) affected, consensus);
        return consensus;
    }

    public abstract BracketedValue prepare(Object obj);

    public abstract void complete(T affected, Object failure);

    public static final AtomicReferenceFieldUpdater consensusUpdater = AtomicReferenceFieldUpdater.newUpdater(ConsensusOperation.class, Object.class, "_consensus");
    private volatile Object _consensus = CardViewDelegate.UNDECIDED;
}
