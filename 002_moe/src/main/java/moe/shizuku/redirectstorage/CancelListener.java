package moe.shizuku.redirectstorage;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * A dialog button that gives up: kind 3 closes the activity that showed the dialog.
 */
public final class CancelListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public CancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((Activity) target).finish();
    }
}
