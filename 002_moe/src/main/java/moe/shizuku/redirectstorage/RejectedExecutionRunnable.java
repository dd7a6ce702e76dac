/*
 * Runnable that hands a stored RejectedExecutionException to RequestOptions.onError;
 * RequestManager posts it to the main thread when the thread pool refuses a request task.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.RejectedExecutionException;

public final class RejectedExecutionRunnable implements Runnable {
    public final RequestOptions options;
    public final RejectedExecutionException error;

    public RejectedExecutionRunnable(RequestOptions requestOptions, RejectedExecutionException rejectedExecutionException) {
        this.options = requestOptions;
        this.error = rejectedExecutionException;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.options.onError(this.error);
    }
}
