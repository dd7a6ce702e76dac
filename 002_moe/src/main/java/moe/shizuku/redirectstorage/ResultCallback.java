/*
 * Receives an asynchronous outcome: a result, an error, or the Disposable for cancelling.
 */
package moe.shizuku.redirectstorage;

import io.reactivex.disposables.Disposable;

public interface ResultCallback<T> {
    void acceptResult(T result);
    void onError(Throwable throwable);
    void acceptDisposable(Disposable disposable);
}
