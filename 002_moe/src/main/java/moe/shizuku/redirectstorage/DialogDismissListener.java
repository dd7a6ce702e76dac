package moe.shizuku.redirectstorage;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Iterator;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final Ref listeners;
    public final androidx.appcompat.app.d dialog;

    public DialogDismissListener(Ref listeners, androidx.appcompat.app.d dialog) {
        this.listeners = listeners;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Each callback is passed the same dialog, in list order.
        Iterator<DialogCallback> it = ((ArrayList<DialogCallback>) listeners.value).iterator();
        while (it.hasNext()) {
            DialogCallback callback = it.next();
            callback.onDialogDismissed(dialog);
        }
    }
}
