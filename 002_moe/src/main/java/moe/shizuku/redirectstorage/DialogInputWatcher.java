/*
 * Keeps an input dialog's positive button enabled only while the field holds at least one
 * character. It fetches the dialog from the owning fragment on each change, so edits made before
 * the dialog exists are ignored.
 */
package moe.shizuku.redirectstorage;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public final class DialogInputWatcher implements TextWatcher {
    public final InputDialogFragment owner;

    public DialogInputWatcher(InputDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        Dialog dialog = this.owner.getDialog();
        if (dialog != null) {
            // -1 is the positive-button constant of the dialog interface.
            View button = ((AlertDialog) dialog).getButton(-1);
            String string = s.toString();
            // Deleting the last character leaves length 0, which disables the button again.
            button.setEnabled(string != null && string.length() > 0);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
