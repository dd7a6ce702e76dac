/*
 * Wraps a cloneable source as an Observable that emits at most one HttpResponse per subscription.
 * Each subscriber gets a fresh clone, so subscriptions never share one source. CloneSubscriber
 * receives the clone's callbacks and forwards the response followed by onComplete, or the error.
 * Disposing it cancels the clone. Errors that can no longer go downstream are passed to
 * RxJavaPlugins.onError.
 */
package moe.shizuku.redirectstorage;

public final class CloneSourceObservable<T> extends Observable<HttpResponse<T>> {

    public final CloneableSource<T> source;

    public CloneSourceObservable(CloneableSourceBase cloneableSourceBase) {
        source = cloneableSourceBase;
    }

    @Override
    public final void subscribeActual(Observer<? super HttpResponse<T>> observer) {
        CloneableSource<T> clone = source.clone();
        CloneSubscriber<T> consumer = new CloneSubscriber<>(clone, observer);
        // onSubscribe runs before the clone starts, so a downstream that disposes inside
        // onSubscribe stops the clone from ever being subscribed.
        observer.onSubscribe(consumer);
        if (consumer.disposed) return;

        clone.subscribe(consumer);
    }

    public static final class CloneSubscriber<T> implements Disposable, CloneCallback<T> {

        public final CloneableSource<?> source;
        public final Observer<? super HttpResponse<T>> downstream;

        public volatile boolean disposed;
        public boolean emitted = false;

        public CloneSubscriber(
                CloneableSource<?> originalCall,
                Observer<? super HttpResponse<T>> downstream
        ) {
            this.source = originalCall;
            this.downstream = downstream;
        }

        @Override
        public final void dispose() {
            disposed = true;
            source.cancel();
        }

        @Override
        public final void onNext(CloneableSource<T> call, HttpResponse<T> response) {
            if (disposed)
                return;

            try {
                downstream.onNext(response);

                // onComplete is skipped when the downstream disposed during onNext.
                if (!disposed) {
                    // emitted is set before onComplete. If onComplete then throws, the error goes
                    // to RxJavaPlugins instead of a second terminal onError.
                    emitted = true;
                    downstream.onComplete();
                }
            } catch (Throwable t) {
                AbiUtils.throwIfFatal(t);
                if (emitted) {
                    RxJavaPlugins.onError(t);
                } else if (!disposed) {
                    try {
                        downstream.onError(t);
                    } catch (Throwable inner) {
                        AbiUtils.throwIfFatal(inner);
                        RxJavaPlugins.onError(new CompositeException(t, inner));
                    }
                }
            }
        }

        @Override
        public final void onError(CloneableSource<T> call, Throwable throwable) {
            // Errors from a cancelled call are dropped, since the downstream has already disposed.
            if (call.isCancelled()) return;

            try {
                downstream.onError(throwable);
            } catch (Throwable t) {
                AbiUtils.throwIfFatal(t);
                RxJavaPlugins.onError(new CompositeException(throwable, t));
            }
        }
    }
}
