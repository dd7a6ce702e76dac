/*
 * Input dialog that asks for a receiver and passes the entered text to the target ShareFragment.
 * onCreate reads the initial text from the arguments. onDialogViewCreated fills and sets up the
 * edit field, the hint and an HTML explanation. The positive button calls onDialogReady, which
 * hands the text on and dismisses the dialog.
 */
package moe.shizuku.redirectstorage;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class TextInputDialogFragment2 extends TextInputDialogFragment {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * requireArguments throws if the fragment has no arguments, but a missing key under this name
     * just gives a null initial text.
     */
    private static final String EXTRA_DATA = "moe.shizuku.redirectstorage.extra.DATA";

    public String initialText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = requireArguments();
        initialText = arguments.getString(EXTRA_DATA);
    }

    @Override
    public final void onDialogViewCreated(AlertDialog dialog, View contentView,
                                          Bundle savedInstanceState) {
        super.onDialogViewCreated(dialog, contentView, savedInstanceState);

        // The field is prefilled only on first creation, so after a restore the user's own text
        // and cursor stay as they were.
        if (savedInstanceState == null) {
            getEditText().setText(initialText);
            if (!TextUtils.isEmpty(initialText)) {
                // Places the cursor at the end of the prefilled text.
                getEditText().setSelection(initialText.length());
            }
        }
        binding.inputLayout.setHint(getString(R.string.share_helper_input_receiver_hint));
        // This replaces the whole input type with only the no-suggestions flag.
        getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Autofill APIs exist only from API level 26.
        if (Build.VERSION.SDK_INT >= 26) {
            AutofillUtils.disableAutofill(getEditText());
        }
        getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears an error shown earlier on the input layout.
                binding.inputLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.textView.setVisibility(View.VISIBLE);
        binding.textView.setText(HtmlUtils.fromHtml(getString(R.string.share_helper_input_receiver_message)));
    }


    @Override
    public final void onDialogReady() {
        ((ShareFragment) getTargetFragment()).onTextEntered(getText());
        dialog.dismiss();
    }


    @Override
    public final void configureBuilder(DialogBuilder builder, Bundle savedInstanceState) {
        super.configureBuilder(builder, savedInstanceState);
        builder.setTitle(R.string.share_helper_input_receiver_title);
        builder.setPositiveButton(R.string.next_step, (dialog, which) -> onDialogReady());
    }

    @Override
    public final void onDialogCreated(AlertDialog dialog) {
        // Replacing the button's click listener skips AlertDialog's automatic dismiss and the
        // builder's listener. That is why onDialogReady dismisses the dialog itself.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(v -> {
                    onDialogReady();
                });
    }
}
