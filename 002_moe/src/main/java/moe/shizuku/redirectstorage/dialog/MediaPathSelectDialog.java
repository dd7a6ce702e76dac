/*
 * A dialog for choosing between the default media path, taken from rule 0 of MediaPathSettings,
 * and a custom path the user types in. onCreate reads both paths. On a fresh open, a saved path
 * that is non-empty and differs from the default preselects the custom option. A missing settings
 * instance or a read failure shows a toast and dismisses. OK gets its own listener once the dialog
 * is shown, so onSaveClick can keep the dialog open and mark the input when the path is rejected.
 * The dialog closes only after a successful save.
 */
package moe.shizuku.redirectstorage.dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.android.state.State;

import java.util.Objects;

import moe.shizuku.redirectstorage.MediaPathSettings;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.widget.CheckedLinearLayout;

public class MediaPathSelectDialog extends BaseDialog implements View.OnClickListener {

    public static MediaPathSelectDialog newInstance() {
        Bundle args = new Bundle();

        MediaPathSelectDialog fragment = new MediaPathSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * 0 selects the default path, and 1 selects a custom path.
     */
    @State protected int mSelected = 0;
    /**
     * Reassigned from the settings on every onCreate in which the settings exist, including after
     * recreation.
     */
    @State protected String mSavedMediaPath;

    private CheckedLinearLayout defaultOption;
    private CheckedLinearLayout customOption;
    private EditText customPathInput;

    private TextView defaultPathView;
    
    private String defaultMediaPath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MediaPathSettings settings = MediaPathSettings.getInstance();
        if (settings != null) {
            try {
                mSavedMediaPath = settings.getMediaPath();
                defaultMediaPath = settings.getRule(0).mediaPath;
                // Example: a saved path of "" or one equal to the default leaves mSelected at 0,
                // while any other saved path selects custom.
                if (savedInstanceState == null && mSavedMediaPath != null && !mSavedMediaPath.isEmpty()
                        && !mSavedMediaPath.equals(defaultMediaPath)) {
                    mSelected = 1;
                }
            } catch (Exception e) {
                // Any failure while reading the paths shows the exception text, or "unknown" if it
                // is null, and closes the dialog.
                Toast.makeText(requireActivity(), getString(R.string.m_rule_failed, Objects.toString(e, "unknown")), Toast.LENGTH_SHORT).show();
                dismissDialog();
            }
        } else {
            Toast.makeText(requireContext(), R.string.m_rule_unexcepted, Toast.LENGTH_SHORT).show();
            dismissDialog();
        }
    }

    @Override
    public void onBuildDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
        // OK has no listener here. onDialogShown replaces the button's click listener, because a
        // builder-set listener would dismiss the dialog even when saving fails.
        builder.setTitle(R.string.sheet_item_media_path)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null);
    }

    @Override
    public void onViewCreated(AlertDialog dialog, View contentView, Bundle savedInstanceState) {
        defaultOption = contentView.findViewById(android.R.id.button1);
        customOption = contentView.findViewById(android.R.id.button2);
        defaultPathView = contentView.findViewById(android.R.id.text1);
        customPathInput = contentView.findViewById(android.R.id.text2);

        defaultPathView.setText(defaultMediaPath);
        // The custom input is filled with the saved path even when the default option ends up
        // selected.
        customPathInput.setText(mSavedMediaPath);
        
        defaultOption.setOnClickListener(this);
        customOption.setOnClickListener(this);

        // After recreation, restored state picks the option. On a fresh open a saved custom path picks custom.
        switch (mSelected) {
            case 0:
                selectOption(android.R.id.button1);
                break;
            case 1:
                selectOption(android.R.id.button2);
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_media_path_select;
    }

    @Override
    public void onClick(View v) {
        selectOption(v.getId());
    }

    /**
     * Checks exactly one of the two rows and shows only its view. The custom option asks for the
     * soft keyboard. The default option hides it, but only if the input method is active.
     */
    private void selectOption(@IdRes int id) {
        switch (id) {
            case android.R.id.button1:
                mSelected = 0;
                defaultOption.setChecked(true);
                customOption.setChecked(false);

                InputMethodManager imm = requireContext().getSystemService(InputMethodManager.class);
                if (imm != null && imm.isActive())
                    imm.hideSoftInputFromWindow(customPathInput.getWindowToken(), 0);

                defaultPathView.setVisibility(View.VISIBLE);
                customPathInput.setVisibility(View.GONE);
                break;
            case android.R.id.button2:
                mSelected = 1;
                defaultOption.setChecked(false);
                customOption.setChecked(true);

                imm = requireContext().getSystemService(InputMethodManager.class);
                if (imm != null)
                    imm.showSoftInput(customPathInput, 0);

                defaultPathView.setVisibility(View.GONE);
                customPathInput.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDialogShown(AlertDialog dialog) {
        // The listener is attached each time the dialog is shown, which works because the positive
        // button exists by then.
        getPositiveButton().setOnClickListener(new SaveClickListener(this));
    }

    /**
     * Clears the custom path when the default option is selected, and otherwise stores the entered
     * text. Every failure returns early, so the dialog stays open.
     */
    public static void onSaveClick(MediaPathSelectDialog fragment, View v) {
        MediaPathSettings settings = MediaPathSettings.getInstance();
        if (settings == null) {
            Toast.makeText(fragment.requireContext(), R.string.m_rule_unexcepted, Toast.LENGTH_SHORT).show();
            return;
        }
        if (fragment.mSelected == 0) {
            try {
                settings.setCustomPath(null);
            } catch (Throwable e) {
                Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.m_rule_failed, Objects.toString(e, "unknown")), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            try {
                settings.setCustomPath(fragment.customPathInput.getText().toString());
            } catch (Throwable e) {
                // Only an exception whose message is exactly "invalid path" is shown as an error
                // on the input field; any other failure shows a toast.
                if ("invalid path".equals(e.getMessage())) {
                    fragment.customPathInput.setError(fragment.getString(R.string.error_invalid_path));
                } else {
                    Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.m_rule_failed, Objects.toString(e, "unknown")), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
        // Reached only after setCustomPath returns normally.
        fragment.dismissDialog();
    }
}
