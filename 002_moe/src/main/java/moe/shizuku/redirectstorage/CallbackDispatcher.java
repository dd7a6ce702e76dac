/*
 * Runnable that chooses its action by type and reads three untyped slots whose meaning depends on
 * that type. For any nonzero type the slots hold an async call task, a Retrofit callback and a
 * response. Running then hands the callback either a failure or that response.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;

public final class CallbackDispatcher implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;

    @Override
    public final void run() {
        final int type = this.type;
        final Object third = this.third;
        final Object second = this.second;
        final Object first = this.first;
        switch (type) {
            case 0: {
                final ScopeHandle handle = (ScopeHandle) first;
                final Task pending = (Task) second;
                final ScopeHolder holder = (ScopeHolder) third;
                handle.getClass();
                pending.start();
                holder.getClass();
                // This path always ends in a NullPointerException.
                throw null;
            }
            // Any type other than 0 lands here, not only 1.
            default: {
                final AsyncCallTask task = (AsyncCallTask) first;
                final retrofit2.Callback callback = (retrofit2.Callback) second;
                final HttpResponse response = (HttpResponse) third;
                final RealCall.AsyncCall outer = task.outer;
                // Cancellation is checked when the runnable runs, not when it was built. A cancel
                // between posting and running therefore still gives onFailure with an IOException
                // "Canceled" instead of the response.
                if (outer.canceler.isCanceled()) {
                    callback.onFailure(outer, new IOException("Canceled"));
                    break;
                } else {
                    callback.onResponse(outer, response);
                    break;
                }
            }
        }
    }

    /**
     * The type comes last here but is stored first, so callers must pass the three slot values in
     * run's order.
     */
    public CallbackDispatcher(final Object first, final Object second, final Object third, final int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
