/*
 * Base for single-result sources: subclasses deliver to a ResultCallback in subscribeActual, and
 * subscribe wraps that call with a null check and error conversion. blockingGet subscribes a
 * BlockingObserver, waits on it when needed, and then either returns the value or rethrows the
 * error.
 */
package moe.shizuku.redirectstorage;

public abstract class Observable<T> {
    public final void subscribe(ResultCallback<? super T> callback) {
        NullPointerException e;
        if (callback == null) {
            throw new NullPointerException("observer is null");
        }
        try {
            subscribeActual(callback);
        } catch (NullPointerException e2) {
            throw e2;
        } catch (Throwable th) {
            AbiUtils.throwIfFatal(th);
            e = new NullPointerException("subscribeActual failed");
            e.initCause(th);
            throw e;
        }
    }

    public final T blockingGet() {
        BlockingObserver blockingObserver = new BlockingObserver();
        subscribe(blockingObserver);
        // Wait for the result unless it has already arrived
        if (blockingObserver.getCount() != 0) {
            try {
                blockingObserver.await();
            } catch (InterruptedException e) {
                // On interruption the observer is marked cancelled and its upstream, if one was
                // set, is disposed before the wrapped exception is thrown.
                blockingObserver.cancelled = true;
                Disposable d = blockingObserver.upstream;
                if (d != null) {
                    d.dispose();
                }
                throw ExceptionHelper.wrapOrThrow(e);
            }
        }

        // The error is checked before the value, so a delivered error always wins.
        Throwable e = blockingObserver.error;
        if (e != null) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        return (T) blockingObserver.value;
    }

    public abstract void subscribeActual(ResultCallback<? super T> callback);
}
