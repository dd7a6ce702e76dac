package moe.shizuku.redirectstorage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog buttons that leave the dialog's screen; kind picks what target is.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                // the purchase screen, from a feature that needs the licence
                Context context = (Context) target;
                context.startActivity(new Intent(context, MyPurchaseActivity.class));
                break;
            }
            default: {
                // the app runs for the device owner only: leave
                ((Activity) target).finish();
                break;
            }
        }
    }
}
