/*
 * Sends the result of a typeface load to a font callback on a given Handler, with a success
 * runnable when the load worked and a failure runnable carrying the result code otherwise.
 */
package moe.shizuku.redirectstorage;

import android.os.Handler;

public final class CallbackDispatcher2 {
    public final TypefaceCallback callback;
    public final Handler handler;

    public CallbackDispatcher2(FontCallbacks.Callback callback, Handler handler) {
        super();

        this.callback = callback;
        this.handler = handler;
    }

    public final void dispatch(TypefaceLoader.FontResult result) {
        // a result code of 0 means the typeface was loaded
        boolean isSuccess = result.resultCode == 0;
        // The callback runs later, on the handler's thread, not on the thread that calls dispatch.
        Handler handler = this.handler;

        if (isSuccess)
            handler.post(new SuccessRunnable(this.callback, result.typeface));
        else
            handler.post(new CallbackRunnable(this.callback, result.resultCode));
    }
}
