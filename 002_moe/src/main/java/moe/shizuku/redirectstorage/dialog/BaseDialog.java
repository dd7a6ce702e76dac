package moe.shizuku.redirectstorage.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

/** An alert dialog around a layout: the subclass builds the buttons and binds the views. */
public abstract class BaseDialog extends DialogFragment {

    public abstract int getLayoutResId();

    public void onBuildAlertDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
    }

    public void onAlertDialogCreated(AlertDialog dialog, View content, Bundle savedInstanceState) {
    }

    public void onShow(AlertDialog dialog) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View content = getLayoutInflater().inflate(getLayoutResId(), null);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setView(content);
        onBuildAlertDialog(builder, savedInstanceState);
        AlertDialog dialog = builder.create();
        onAlertDialogCreated(dialog, content, savedInstanceState);
        dialog.setOnShowListener(d -> onShow(dialog));
        return dialog;
    }

    /** Enables or disables the dialog's buttons. */
    public void setButtonsEnabled(boolean enabled) {
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog == null) return;
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            if (button != null) button.setEnabled(enabled);
        }
    }
}
