/*
 * Show listener that, once its AlertDialog is displayed, passes the dialog, the neutral button id,
 * the value 5 and a localized label to DialogUtils.setButton. It runs on show because an
 * AlertDialog creates its buttons only then.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnShowListener {
    public final androidx.appcompat.app.AlertDialog dialog;
    public final Context context;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        String neutralText = context.getString(R.string.mi_dialog_samsung_arm64_neutral);
        DialogUtils.setButton(dialog, DialogInterface.BUTTON_NEUTRAL, 5, neutralText);
    }

    public DialogButtonListener(androidx.appcompat.app.AlertDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }
}
