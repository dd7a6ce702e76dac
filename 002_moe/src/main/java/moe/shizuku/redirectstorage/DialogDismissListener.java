/*
 * Forwards a dialog's dismissal to every callback in a shared list, and passes the stored
 * AlertDialog to each one instead of the DialogInterface that Android supplies.
 */
package moe.shizuku.redirectstorage;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final Ref.ObjectRef listeners;
    public final androidx.appcompat.app.AlertDialog dialog;

    public DialogDismissListener(Ref.ObjectRef listeners, androidx.appcompat.app.AlertDialog dialog) {
        this.listeners = listeners;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // The list is read through the Ref when the dialog is dismissed, so callbacks added after
        // construction still run.
        Iterator<Function1> it = ((ArrayList<Function1>) listeners.element).iterator();
        while (it.hasNext()) {
            Function1 callback = it.next();
            callback.invoke(dialog);
        }
    }
}
