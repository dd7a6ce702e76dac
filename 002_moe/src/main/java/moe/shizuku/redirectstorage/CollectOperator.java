/*
 * Reactive operator that gathers every upstream item into one collection and emits that collection
 * once, when upstream completes. subscribeActual gets a fresh collection from collectionSupplier
 * for each subscriber, then subscribes a CollectSubscriber to the source. CollectSubscriber
 * requests an unbounded amount, appends items in onNext, and passes the filled collection to
 * complete. Cancel or error drops the collection.
 */
package moe.shizuku.redirectstorage;

import java.util.Collection;
import java.util.concurrent.Callable;

public final class CollectOperator<T, U extends Collection<? super T>> extends AbstractUpstreamFlowable<T, U> {

    public final Callable<U> collectionSupplier;

    public CollectOperator(ListHelper<T> upstreamSource, Callable<U> callable) {
        super(upstreamSource);
        this.collectionSupplier = callable;
    }

    @Override
    public final void subscribeActual(Subscriber2<? super U> subscriber2) {
        U collection;
        try {
            // If the supplier throws or returns null, the source is never subscribed. The
            // subscriber instead gets EmptySubscription followed by onError.
            Object call = this.collectionSupplier.call();
            ViewInsetsUtils.checkNotNull("The collectionSupplier returned a null collection. Null values are generally not allowed in 2.x operators and sources.", call);
            collection = (U) call;
        } catch (Throwable th) {
            HtmlUtils2.throwIfFatal(th);
            // onSubscribe comes before onError because a subscriber must receive a subscription
            // before any terminal signal.
            subscriber2.onSubscribe(EmptySubscription.INSTANCE);
            subscriber2.onError(th);
            return;
        }
        this.source.subscribe(new CollectSubscriber(subscriber2, collection));
    }

    public static final class CollectSubscriber<T, U extends Collection<? super T>> extends DeferredValue<U> implements Observer2<T>, Subscription {
        public Subscription upstream;

        public CollectSubscriber(Subscriber2<? super U> subscriber2, U u) {
            super(subscriber2);
            this.value = u;
        }

        @Override
        public final void cancel() {
            set(4);
            this.value = null;
            this.upstream.cancel();
        }

        @Override
        public final void onComplete() {
            complete(this.value);
        }

        @Override
        public final void onError(Throwable th) {
            // The partial collection is discarded; only the error reaches downstream.
            this.value = null;
            this.downstream.onError(th);
        }

        @Override
        public final void onNext(T t) {
            U u = (U) this.value;
            if (u != null) {
                u.add(t);
            }
        }

        @Override
        public final void onSubscribe(Subscription subscription) {
            if (SubscriptionHelper.validate(this.upstream, subscription)) {
                this.upstream = subscription;
                this.downstream.onSubscribe(this);
                // The collection needs every item before it can emit anything, so upstream is
                // asked for Long.MAX_VALUE items at once.
                subscription.request(Long.MAX_VALUE);
            }
        }
    }
}
