/*
 * One OnShowListener serves three fragment types, chosen by mode. Mode 0 passes the AlertDialog to
 * BaseAlertDialogFragment.onDialogCreated. Mode 1 makes an ExceptionDialog's message selectable
 * monospace text sized from a dimension resource. Any other mode wires up an InputDialogFragment's
 * positive button. The owner must be the fragment type for its mode, or the cast throws
 * ClassCastException.
 */
package moe.shizuku.redirectstorage;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final int mode;
    public final BaseDialogFragment owner;

    public DialogShowListener(BaseDialogFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        switch (mode) {
            case 0:
                BaseDialogFragment fragment = owner;
                String key = BaseAlertDialogFragment.INTENT_TYPE_KEY;
                ((BaseAlertDialogFragment) fragment).onDialogCreated((AlertDialog) dialog);
                break;
            case 1:
                ExceptionDialog activity = (ExceptionDialog) owner;
                android.app.Dialog appDialog = (AlertDialog) dialog;
                int key2 = ExceptionDialog.FLAGS;
                TextView textView = appDialog.findViewById(android.R.id.message);
                textView.setTextIsSelectable(true);
                textView.setTypeface(Typeface.MONOSPACE);
                // COMPLEX_UNIT_PX is used because getDimension already returns a pixel value.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(2131166046));
                break;
            default:
                InputDialogFragment inputFragment = (InputDialogFragment) owner;
                AlertDialog inputDialog = (AlertDialog) dialog;
                int key3 = InputDialogFragment.NO_FLAG;
                // Setting a listener on the button after the dialog is shown replaces the handler
                // AlertDialog installed, so clicks go to ClickHandler2 instead of dismissing the
                // dialog automatically.
                View positiveButton = inputDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new ClickHandler2(14, inputFragment));
                // The button starts enabled only if the field already holds text; for example, an
                // empty field gives length 0, so z2 becomes false and the button is disabled.
                String text = inputFragment.inputField.getText().toString();
                boolean z2 = true;
                if ((text == null || text.length() <= 0)) {
                    z2 = false;
                }
                positiveButton.setEnabled(z2);
                break;
        }
    }
}
