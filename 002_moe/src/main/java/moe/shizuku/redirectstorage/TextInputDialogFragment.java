/*
 * An abstract alert dialog holding one text field. Once the view is created, it binds a TextView
 * and a TextInputLayout, fills the field from saved state or else from the initial-value argument,
 * and places the cursor at the end. The text is saved on state changes, and the OK button calls
 * the onDialogReady hook before dismissing. Subclasses read the input through getText. Every
 * accessor depends on binding, which exists only after onDialogViewCreated.
 */
package moe.shizuku.redirectstorage;

import androidx.appcompat.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

public abstract class TextInputDialogFragment extends BaseAlertDialogFragment {
    /**
     * Null until onDialogViewCreated binds the views, and getEditText dereferences it.
     */
    public InputBinding binding;
    public static final int NO_FLAGS = 0;

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the value key that onDialogViewCreated reads first when the dialog is
        // recreated.
        outState.putCharSequence("moe.shizuku.redirectstorage.extra.value", getEditText().getText());
    }

    @Override
    public void configureBuilder(DialogBuilder builder, Bundle savedInstanceState) {
        // onDialogReady runs before dismiss, so subclasses can still read the text.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            onDialogReady();
            dialog.dismiss();
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());
    }


    @Override
    public final int getLayoutResId() {
        return R.layout.dialog_text_input;
    }

    @Override
    public void onDialogCreated(AlertDialog dialog) {
    }

    @Override
    public void onDialogViewCreated(AlertDialog dialog, View view, Bundle savedInstanceState) {
        // ID reported if a required child view is missing
        int missingId = android.R.id.text2;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, android.R.id.text2);
        if (textView != null) {
            // Updated before the second lookup, so a failure there reports this ID instead of
            // text2.
            missingId = 2131296888;
            TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(view, 2131296888);
            if (inputLayout != null) {
                // The root view must be a ScrollView or this cast throws.
                ScrollView rootView = (ScrollView) view;
                this.binding = new InputBinding(textView, inputLayout);
                getEditText().setOnEditorActionListener(new EditorActionHandler(this));
                CharSequence editTextValue = null;
                // Saved text takes priority over the initial argument, so edits survive
                // recreation.
                if (savedInstanceState != null) {
                    editTextValue = savedInstanceState.getCharSequence("moe.shizuku.redirectstorage.extra.value");
                } else {
                    Bundle args = getArguments();
                    if (args != null) {
                        editTextValue = args.getCharSequence("moe.shizuku.redirectstorage.extra.initial_value");
                    }
                }
                getEditText().setText(editTextValue);
                // Moves the cursor to the end; this is skipped when the value is null or empty.
                if (!TextUtils.isEmpty(editTextValue)) getEditText().setSelection(editTextValue.length());
                return;
            }
        }
        // Reached when either lookup returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }


    /**
     * An empty hook, called when OK is pressed.
     */
    public void onDialogReady() {
    }

    public final EditText getEditText() {
        InputBinding binding = this.binding;
        return binding.inputLayout.getEditText();
    }

    public String getText() {
        // Returns the current text as a String; this works only after the view is bound.
        return getEditText().getText().toString();
    }
}
