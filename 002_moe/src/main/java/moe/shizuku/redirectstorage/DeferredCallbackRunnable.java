/*
 * Captures a callback, a boolean and a listener at construction. When run, it first passes the
 * boolean to the callback, then signals the listener with null, always in that order.
 */
package moe.shizuku.redirectstorage;

public final class DeferredCallbackRunnable implements Runnable {
    public final ResultCallback mCallback;
    public final boolean mFlag;
    public final CompletionListener mListener;

    public DeferredCallbackRunnable(ResultCallback callback, boolean flag, CompletionListener listener) {
        mCallback = callback;
        mFlag = flag;
        mListener = listener;
    }

    @Override
    public final void run() {
        this.mCallback.onResult(this.mFlag);
        this.mListener.onDone(null);
    }
}
