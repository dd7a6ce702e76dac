/*
 * Passes a value downstream only while the lifecycle's once flag is true, and clears the flag in
 * the same atomic step. Later values are dropped until something sets the flag again.
 */
package moe.shizuku.redirectstorage;

import rikka.internal.billingclient.app.BillingClientLifecycle;

public final class OnceObserver implements ValueConsumer {

    public final BillingClientLifecycle.SingleEvent lifecycle;
    public final ValueConsumer downstream;

    public OnceObserver(BillingClientLifecycle.SingleEvent lifecycle, ValueConsumer downstream) {
        this.lifecycle = lifecycle;
        this.downstream = downstream;
    }

    @Override
    public final void accept(Object t) {
        // When callers run concurrently, only one compareAndSet can see true, so at most one value
        // gets through per reset.
        if (lifecycle.once.compareAndSet(true, false)) {
            downstream.accept(t);
        }
    }
}
