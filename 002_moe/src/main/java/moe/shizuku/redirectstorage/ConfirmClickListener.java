/*
 * Dialog button listener whose kind picks the action on click. Kind 0 confirms on a ConfirmTarget
 * with the stored Context; any other kind makes a BaseAlertDialogFragment handle the positive
 * intent from its DialogArgs.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    /**
     * receiver and argument must match kind, because onClick casts them; a mismatch fails with
     * ClassCastException at click time, not here.
     */
    public ConfirmClickListener(Object receiver, int kind, Object obj) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.kind;
        Object obj = this.argument;
        Object target = this.receiver;
        switch (kind) {
            case 0:
                ((ConfirmTarget) target).onConfirm((Context) obj, true);
                return;
            default:
                String str = BaseAlertDialogFragment.INTENT_TYPE_KEY;
                BaseAlertDialogFragment fragment = (BaseAlertDialogFragment) target;
                BaseAlertDialogFragment.DialogArgs dialogArgs = (BaseAlertDialogFragment.DialogArgs) obj;
                fragment.handleIntent(dialogArgs.positiveIntent);
                return;
        }
    }

    public final int kind;
    public final Object receiver;
    public final Object argument;
}
