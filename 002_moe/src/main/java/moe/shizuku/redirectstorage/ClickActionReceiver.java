package moe.shizuku.redirectstorage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.functions.Function1;

/**
 * Hands the DATA extra of a click broadcast to callback (kind 15: a row's text).
 */
public final class ClickActionReceiver extends BroadcastReceiver {
    public final int kind;
    public final Function1<Object, Object> callback;

    public ClickActionReceiver(int kind, Function1<Object, Object> callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        callback.invoke(intent.getStringExtra("moe.shizuku.redirectstorage.extra.DATA"));
    }
}
