package moe.shizuku.redirectstorage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.functions.Function0;

/**
 * The format filter dialog's local broadcast receivers: kind picks what target is and does.
 * Kind 9 runs a callback; kind 1 adds the format the broadcast carries to a format dialog.
 */
public final class ActionReceiver extends BroadcastReceiver {

    public final int kind;
    public final Object target;

    public ActionReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kind == 9) {
            ((Function0<?>) target).invoke();
        } else {
            ((FormatFilterDialog.FormatDialogBase) target).addFormat(intent.getStringExtra("moe.shizuku.redirectstorage.extra.DATA"));
        }
    }
}
