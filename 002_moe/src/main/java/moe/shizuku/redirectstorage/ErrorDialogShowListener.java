package moe.shizuku.redirectstorage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Once an error dialog shows, its message (the error's detail) can be selected and copied.
 */
public final class ErrorDialogShowListener implements DialogInterface.OnShowListener {

    @Override
    public void onShow(DialogInterface dialog) {
        TextView message = ((Dialog) dialog).findViewById(android.R.id.message);
        if (message != null) {
            message.setTextIsSelectable(true);
        }
    }
}
