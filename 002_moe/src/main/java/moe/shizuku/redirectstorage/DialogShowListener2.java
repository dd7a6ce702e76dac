/*
 * Finishes an alert dialog once it is shown. The message text gets clickable links, and one button
 * is set up through DialogUtils, with mode choosing which button and which string.
 */
package moe.shizuku.redirectstorage;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public final class DialogShowListener2 implements DialogInterface.OnShowListener {

    public final int mode;
    public final AlertDialog dialog;
    public final Context context;

    public DialogShowListener2(AlertDialog dialog, Context activity, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.context = activity;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Mode 0 sets the positive button using the stored context. Any other mode sets the
        // neutral button and needs the context to be a MainActivity2, because the cast throws
        // ClassCastException otherwise.
        switch (mode) {
            case 0: {
                Context internalContext = context;
                AlertDialog dialog2 = this.dialog;

                // The message view is looked up here because it exists only once the dialog has
                // been shown.
                TextView tv2 = dialog2.findViewById(android.R.id.message);
                tv2.setMovementMethod(LinkMovementMethod.getInstance());

                DialogUtils.setButton(dialog2, DialogInterface.BUTTON_POSITIVE, 5, internalContext.getString(2131820694));

                break;
            }
            default: {
                MainActivity2 activity = (MainActivity2) context;
                AlertDialog dialog = this.dialog;

                TextView tv = dialog.findViewById(android.R.id.message);
                tv.setMovementMethod(LinkMovementMethod.getInstance());

                DialogUtils.setButton(dialog, DialogInterface.BUTTON_NEUTRAL, 5, activity.getString(2131820916));

                break;
            }
        }

    }
}
