package moe.shizuku.redirectstorage;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

/**
 * The keyboard's action key in the input dialog does what the dialog's OK button does.
 */
public final class EditorActionHandler implements TextView.OnEditorActionListener {

    public final TextInputDialogFragment fragment;

    public EditorActionHandler(TextInputDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Button button = fragment.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null && button.isEnabled()) {
            button.performClick();
        }
        return true;
    }
}
