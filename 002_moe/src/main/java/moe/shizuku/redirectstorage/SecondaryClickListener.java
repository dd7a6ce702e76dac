package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import moe.shizuku.redirectstorage.component.logcat.LogcatActivity;

/**
 * Second buttons of the error cards; kind picks the card: 0 licence (restore the purchase),
 * 1 service exit (the service's log), 2 service not running (how to start it).
 */
public final class SecondaryClickListener implements View.OnClickListener {
    public final int kind;

    public SecondaryClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        switch (kind) {
            case 0:
                context.startActivity(new Intent(context, MyPurchaseActivity.class));
                break;
            case 1:
                context.startActivity(new Intent(context, LogcatActivity.class));
                break;
            default:
                ConfigStore.open(context, "start_service");
                break;
        }
    }
}
