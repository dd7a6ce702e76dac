/*
 * Runs a text-input dialog built from the alipay_payment_dialog_restore layout. onCreate decides
 * whether a stored Alipay purchase exists. onCreateDialog then builds the view, fills the field
 * and picks the hint, title and message strings from the purchase view model's state.
 * onDestroyView hands the field's final text to onInputConfirmed. Subclasses supply the initial
 * value and the handlers, and setBusy locks the field, both buttons and cancelling while work is
 * in progress.
 */
package moe.shizuku.redirectstorage;

import kotlin.Lazy;
import kotlin.LazyKt;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public abstract class InputDialogFragment extends BaseDialogFragment {

    public static final int NO_FLAG = 0;

    public EditText inputField;
    public boolean hasPendingInput;
    /**
     * Resolved through DispatchHandler on the first getValue and reused after that.
     * getResourceHelper casts the value to PurchaseViewModel.
     */
    public final Lazy callbacks =
            LazyKt.lazy(new DispatchHandler(10, this));

    public abstract String getInitialValue();
    public abstract void onInputCancelled();
    public abstract void onInputConfirmed(String input);

    /**
     * Shows nothing when the fragment has no context, is detached or the message is null.
     * Otherwise the message is parsed as HTML with flag 512 and shown in a dialog with only an OK
     * button.
     */
    public static void showMessageDialog(InputDialogFragment dialog, String message) {
        if (dialog.getContext() != null
                && !dialog.isDetached()
                && message != null) {
            Context context = dialog.requireContext();
            DialogBuilder builder = new DialogBuilder(context);
            Spanned spanned = HtmlUtils.fromHtml(
                    message, 512, null, null);
            builder.setMessage(spanned);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        }
    }

    public final void setBusy(boolean busy) {
        AlertDialog dialog = (AlertDialog) getDialog();
        // Does nothing before the dialog exists, so calls made before onCreateDialog are lost.
        if (dialog == null) return;
        // busy ^ true is simply !busy. While busy, the dialog can't be cancelled, and the positive
        // (-1) and negative (-2) AlertDialog buttons and the field are all disabled.
        setCancelable(busy ^ true);
        View button1 = dialog.getButton(-1);
        View button2 = dialog.getButton(-2);
        button1.setEnabled(busy ^ true);
        button2.setEnabled(busy ^ true);
        inputField.setEnabled(busy ^ true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pending input counts only when an Alipay purchase is stored that may be relied on and
        // has a purchase time.
        hasPendingInput = ServiceLocator.getAlipay().canCheck() && ServiceLocator.getAlipay().getPurchaseTime() > 0L;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Passes on the field's text whenever the view is destroyed, whatever the reason.
        // inputField must already have been set by onCreateDialog.
        onInputConfirmed(inputField.getText().toString());
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        DialogBuilder builder = new DialogBuilder(context);
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.alipay_payment_dialog_restore, null);
        inputField = dialogView.findViewById(android.R.id.edit);
        inputField.setHint(getResourceHelper().getString(29));
        inputField.setInputType(0x90);
        inputField.addTextChangedListener(new DialogInputWatcher(this));
        String initialValue = getInitialValue();
        // With pending input, the field is filled only when the initial value differs from the
        // stored token. Without it, the field is always filled.
        if (hasPendingInput && !ServiceLocator.getAlipay().getToken().equals(initialValue)) {
            inputField.setText(initialValue);
        } else if (!hasPendingInput) {
            inputField.setText(initialValue);
        }
        ((TextView) dialogView.findViewById(android.R.id.message)).setText(
                HtmlUtils.fromHtml(getResourceHelper().getString(hasPendingInput
                        ? 32
                        : 28), 512, null, null));
        builder.setView(dialogView);
        builder.setTitle(getResourceHelper().getString(27));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        Dialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener(this, 2));
        return dialog;
    }

    /**
     * The texts of the purchase screen's view model (the activity's), which the dialog's strings
     * come from.
     */
    public final PurchaseState getResourceHelper() {
        // Each step is a cast: a value of another type throws ClassCastException, and a null state
        // value throws NullPointerException.
        return (PurchaseState) ((Resource2) ((PurchaseViewModel) callbacks.getValue()).state.getValue()).data;
    }
}
