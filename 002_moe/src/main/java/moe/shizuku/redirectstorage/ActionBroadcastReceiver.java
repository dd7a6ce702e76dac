package moe.shizuku.redirectstorage;

import android.content.BroadcastReceiver;

/** A receiver made for one broadcast action. */
public abstract class ActionBroadcastReceiver extends BroadcastReceiver {

    public final String action;

    public ActionBroadcastReceiver(String action) {
        this.action = action;
    }
}
