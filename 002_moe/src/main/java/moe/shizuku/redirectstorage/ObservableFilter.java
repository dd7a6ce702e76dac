/*
 * Lets only items that pass the predicate reach the downstream subscriber. subscribeActual wraps
 * the subscriber in one of two filters: a conditional one when the subscriber can report whether
 * it accepted an item, and a plain one otherwise. Both request one more item from upstream after a
 * drop, so downstream demand is not lost. Both also support queue fusion, where the downstream
 * pulls through poll and the predicate runs there instead of in onNext.
 */
package moe.shizuku.redirectstorage;

public final class ObservableFilter<T> extends UpstreamObservable<T, T> {
    public final Predicate2<? super T> predicate;

    /**
     * Reports back whether the downstream ConditionalSubscriber actually took the item, so an item
     * declined downstream counts as dropped too.
     */
    public static final class ConditionalFilterSubscriber<T> extends BaseFilterSubscriber<T, T> {
        public final Predicate2<? super T> predicate;

        public ConditionalFilterSubscriber(ConditionalSubscriber<? super T> conditionalSubscriber, Predicate2<? super T> predicate) {
            super(conditionalSubscriber);
            this.predicate = predicate;
        }

        @Override
        public final T poll() throws Exception {
            QueueSource<T> qs = this.queue;
            // Loops until an item passes or the queue returns null, meaning nothing is ready, and
            // returns that null as is.
            while (true) {
                T poll = qs.poll();
                if (poll == null) {
                    return null;
                }
                if (this.predicate.test(poll)) {
                    return poll;
                }
                // in fusion mode 2, ask for a replacement of the dropped item
                if (this.fusionMode == 2) {
                    qs.request(1);
                }
            }
        }

        @Override
        public final boolean tryOnNext(T t) {
            boolean test;
            if (this.done) {
                return false;
            }
            int i = this.fusionMode;
            ConditionalSubscriber<? super T> conditionalSubscriber = this.downstream;
            // When fused, null is forwarded in place of the item, and filtering is left to poll.
            if (i != 0) {
                return conditionalSubscriber.tryOnNext(null);
            }
            try {
                test = this.predicate.test(t);
            } catch (Throwable th) {
                onError(th);
                return true;
            }
            // True only if the item passed and the downstream accepted it, so a passing item the
            // downstream declines gives false and onNext requests one replacement.
            return (!test || !conditionalSubscriber.tryOnNext(t)) ? false : true;
        }

        @Override
        public final void onNext(T t) {
            if (!tryOnNext(t)) {
                // Replaces the demand of the dropped item, so the downstream still gets as many
                // items as it requested.
                this.subscription.request(1);
            }
        }

        @Override
        public final int requestFusion(int mode) {
            return fuse(mode);
        }
    }

    /**
     * Wraps a plain subscriber but implements ConditionalSubscriber itself, so it can report for
     * each item whether it was delivered.
     */
    public static final class FilterSubscriber<T> extends BaseSubscriber<T, T> implements ConditionalSubscriber<T> {
        public final Predicate2<? super T> predicate;

        public FilterSubscriber(Subscriber2<? super T> subscriber, Predicate2<? super T> predicate) {
            super(subscriber);
            this.predicate = predicate;
        }

        @Override
        public final T poll() throws Exception {
            QueueSource<T> qs = this.queue;
            while (true) {
                T poll = qs.poll();
                if (poll == null) {
                    return null;
                }
                if (this.predicate.test(poll)) {
                    return poll;
                }
                // in fusion mode 2, ask for a replacement of the dropped item
                if (this.fusionMode == 2) {
                    qs.request(1);
                }
            }
        }

        @Override
        public final boolean tryOnNext(T t) {
            if (this.done) {
                return false;
            }
            int i = this.fusionMode;
            Subscriber2<? super T> subscriber = this.downstream;
            if (i != 0) {
                // When fused, the item is not tested, and the downstream is signalled with null
                // and filters while polling.
                subscriber.onNext(null);
                return true;
            }
            boolean test;
            try {
                test = this.predicate.test(t);
            } catch (Throwable th) {
                onError(th);
                return true;
            }
            if (test) {
                subscriber.onNext(t);
            }
            // Here acceptance equals the predicate result, because a plain subscriber cannot
            // decline an item.
            return test;
        }

        @Override
        public final void onNext(T t) {
            if (!tryOnNext(t)) {
                this.subscription.request(1);
            }
        }

        @Override
        public final int requestFusion(int mode) {
            return fuse(mode);
        }
    }

    public ObservableFilter(ObserverStub<T> observerStub, Predicate2<? super T> predicate) {
        super(observerStub);
        this.predicate = predicate;
    }

    @Override
    public final void subscribeActual(Subscriber2<? super T> subscriber) {
        // The conditional wrapper is picked whenever possible, so rejections from the downstream
        // also trigger a replacement request.
        if (subscriber instanceof ConditionalSubscriber) {
            this.upstream.subscribe(new ConditionalFilterSubscriber<>((ConditionalSubscriber) subscriber, this.predicate));
            return;
        }
        this.upstream.subscribe(new FilterSubscriber<>(subscriber, this.predicate));
    }
}
