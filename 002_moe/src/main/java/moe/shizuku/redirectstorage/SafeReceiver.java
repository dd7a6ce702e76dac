/*
 * Broadcast receiver that forwards each broadcast's context and intent to a two-argument consumer.
 * It prints the stack trace of any Exception the consumer throws instead of letting it leave
 * onReceive; Errors still propagate.
 */
package moe.shizuku.redirectstorage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class SafeReceiver
extends BroadcastReceiver {

    public final TwoArgConsumer receiver;

    public SafeReceiver(final TwoArgConsumer receiver) {
        this.receiver = receiver;
    } // ctor

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            receiver.accept(context, intent);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
} // SafeReceiver
