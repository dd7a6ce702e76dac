package moe.shizuku.redirectstorage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A receiver bound to one broadcast action: what it receives goes to receiver.
 */
public final class ActionBinding extends BroadcastReceiver {
    public final String action;
    public final BroadcastReceiver receiver;

    public ActionBinding(String action, BroadcastReceiver receiver) {
        this.action = action;
        this.receiver = receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        receiver.onReceive(context, intent);
    }
}
