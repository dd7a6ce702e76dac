/*
 * Holds one result and its consumer, and passes the result to the consumer when run; CallableTask
 * posts it to a Handler for that purpose.
 */
package moe.shizuku.redirectstorage;

public final class CallbackPoster<T> implements Runnable {
    public final DataConsumer<T> callback;
    public final T result;

    public CallbackPoster(DataConsumer<T> callback, T result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.accept(result);
    }
}
