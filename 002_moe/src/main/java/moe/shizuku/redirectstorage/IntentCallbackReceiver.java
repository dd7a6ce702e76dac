/*
 * Receiver built with an action string for its base class; it hands each received context and
 * intent to a stored two-argument callback and rethrows any exception wrapped in a
 * RuntimeException.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.Intent;

public final class IntentCallbackReceiver extends ActionBroadcastReceiver {

    public final TwoArgConsumer callback;

    public IntentCallbackReceiver(String action, TwoArgConsumer callback) {
        super(action);
        this.callback = callback;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            callback.accept(context, intent);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
