/*
 * Adapts a SourcePublisher to Subscriber2 consumers. Each subscription wraps the downstream in a
 * WrapperSubscriber, which relays items, errors and completion unchanged. The wrapper also stands
 * in as the downstream's Subscription, backed by the upstream Disposable. Cancelling disposes the
 * upstream, and request counts are not tracked, so items flow without any backpressure.
 */
package moe.shizuku.redirectstorage;

public final class FlowableWrapper<T> extends ObserverStub<T> {
    public final SourcePublisher<T> source;

    public FlowableWrapper(SourcePublisher<T> source) {
        this.source = source;
    }

    @Override
    public final void subscribeActual(Subscriber2<? super T> delegate) {
        WrapperSubscriber<T> proxy = new WrapperSubscriber<>(delegate);
        source.subscribe(proxy);
    }

    public static final class WrapperSubscriber<T> implements Subscriber<T>, Subscription {
        public Disposable upstream;
        public final Subscriber2<? super T> downstream;

        public WrapperSubscriber(Subscriber2<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public final void onSubscribe(Disposable upstream) {
            this.upstream = upstream;
            downstream.onSubscribe(this);
        }

        @Override
        public final void cancel() {
            // Relies on onSubscribe having run first, since upstream stays null until the source
            // hands it over.
            upstream.dispose();
        }

        @Override
        public final void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public final void request(long count) {
            // ignored
        }

        @Override
        public final void onNext(T event) {
            downstream.onNext(event);
        }

        @Override
        public final void onComplete() {
            downstream.onComplete();
        }
    }
}
