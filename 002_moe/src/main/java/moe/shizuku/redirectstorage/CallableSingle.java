/*
 * Runs the wrapped Callable once for each subscriber. A non-null result goes to onSuccess, null
 * goes to onComplete and a thrown error goes to onError. Disposal is checked before and after the
 * call, so a subscriber that has disposed receives nothing.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.Callable;

public final class CallableSingle<T> extends Single<T> implements Callable<T> {
    public final Callable<? extends T> callable;

    public CallableSingle(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public final void subscribeActual(SingleObserver<? super T> observer) {
        Functions.Consumer doNothing = Functions.EMPTY_CONSUMER;
        SequentialDisposable d = new SequentialDisposable(doNothing);
        observer.onSubscribe(d);
        if (d.isDisposed()) {
            return;
        }

        T v;
        try {

            v = callable.call();

        } catch (Throwable e) {
            // If the observer disposed while the call ran, the error goes to RxJavaPlugins.onError
            // rather than to the observer.
            AbiUtils.throwIfFatal(e);
            if (!d.isDisposed()) {
                observer.onError(e);
            } else {
                RxJavaPlugins.onError(e);
            }
            return;
        }

        if (d.isDisposed()) {
            return;
        }
        if (v == null) {
            observer.onComplete();
        } else {
            observer.onSuccess(v);
        }
    }

    @Override
    public final T call() throws Exception {
        return callable.call();
    }
}
