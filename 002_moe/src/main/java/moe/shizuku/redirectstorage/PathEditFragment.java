/*
 * Dialog fragment in which the user picks either the default storage path (mode 0) or a custom
 * path typed into an edit field (mode 1). onCreate asks the redirect service for the stored path
 * and the media path, and chooses custom mode only when the service reports a stored path. The
 * starting mode and text are kept as a baseline, so onBackPressed can spot unsaved edits and offer
 * to discard or save them. save sends null for default mode or the typed text for custom mode, and
 * closes the dialog only when the call succeeds. The selection and the edited text survive
 * recreation through the saved-state bundle.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;


import java.util.Objects;

import moe.shizuku.redirectstorage.model.DebugInfo;
import moe.shizuku.redirectstorage.widget.CheckedLinearLayout;

public class PathEditFragment extends ToolbarDialogFragment implements View.OnClickListener {

    /**
     * Custom mode has no constant and is written as the literal 1 throughout.
     */
    public static final int MODE_DEFAULT = 0;

    public TextView pathView;
    public EditText pathEdit;
    public CheckedLinearLayout defaultModeButton;
    public CheckedLinearLayout customModeButton;

    /**
     * Read from the service's debug info and shown read-only in pathView.
     */
    public String mediaPath;
    /**
     * Either the path the service reports or, after recreation, the edit text that was saved; null
     * means no custom path is set.
     */
    public String storedPath;

    public int mode;
    /**
     * originalMode and originalText record the state at first creation and serve as the baseline
     * for detecting unsaved changes.
     */
    public int originalMode;
    public String originalText;

    @Override
    public final void onBindState(ActionBar view) {
        view.setTitle(R.string.edit_path_title);
        view.setDisplayHomeAsUpEnabled(true);
        view.setHomeAsUpIndicator(R.drawable.ic_navigate_close);
    }

    @Override
    public final View createExtraView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_edit_path, container, false);
    }

    @Override
    public final void onAttachContent(View view, Bundle savedInstanceState) {
        // button1 stands for the default mode and button2 for the custom mode in every place this
        // fragment uses these ids.
        defaultModeButton = view.findViewById(android.R.id.button1);
        customModeButton = view.findViewById(android.R.id.button2);
        pathView = view.findViewById(android.R.id.text1);
        pathEdit = view.findViewById(android.R.id.text2);

        pathView.setText(mediaPath);
        pathEdit.setText(storedPath);

        defaultModeButton.setOnClickListener(this);
        customModeButton.setOnClickListener(this);
        // Tapping the edit field switches to custom mode, because any typed text only counts in
        // that mode.
        pathEdit.setOnClickListener(v -> {
            selectMode(android.R.id.button2);
        });

        // A mode other than 0 or 1 leaves both buttons unchecked.
        switch (mode) {
            case MODE_DEFAULT:
                selectMode(android.R.id.button1);
                break;
            case 1:
                selectMode(android.R.id.button2);
                break;
        }
    }

    /**
     * Ids other than button1 and button2 are ignored, leaving the mode unchanged.
     */
    public final void selectMode(int button) {
        switch (button) {
            case android.R.id.button1:
                mode = MODE_DEFAULT;
                defaultModeButton.setChecked(true);
                customModeButton.setChecked(false);
                // Choosing default mode hides the soft keyboard, since the edit field is not used
                // in that mode; a missing or inactive input manager skips this.
                InputMethodManager imm = requireContext().getSystemService(InputMethodManager.class);
                if (imm != null && imm.isActive())
                    imm.hideSoftInputFromWindow(pathEdit.getWindowToken(), 0);
                break;
            case android.R.id.button2:
                mode = 1;
                defaultModeButton.setChecked(false);
                customModeButton.setChecked(true);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        ServiceClient client = ServiceClient.getInstance();
        if (client != null) {
            try {
                IRedirectService service;
                String path;
                try {
                    service = client.service;
                    // The status string is used as the stored path; null means no custom path and
                    // leads to default mode below.
                    path = service.getStatus();
                } catch (RemoteException e) {
                    // never returns, it always throws
                    ServiceClient.rethrowRemote(e);
                    throw null;
                }
                storedPath = path;
                DebugInfo info;
                try {
                    info = service.getDebugInfo(0);
                } catch (RemoteException e) {
                    ServiceClient.rethrowRemote(e);
                    throw null;
                }
                mediaPath = info.mediaPathFromNative;
            } catch (Exception tr) {
                Toast.makeText(requireActivity(),
                        getString(R.string.toast_service_transaction_error,
                                Objects.toString(tr, "unknown")), Toast.LENGTH_SHORT).show();
                dismiss();
            }
        } else {
            Toast.makeText(requireContext(),
                    R.string.toast_service_not_available, Toast.LENGTH_SHORT).show();
            dismiss();
        }

        // Restored values override what the service returned, so text the user edited but did not
        // save comes back after recreation.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("moe.shizuku.redirectstorage.extra.SELECTED", 0);
            originalMode = savedInstanceState.getInt("moe.shizuku.redirectstorage.extra.ORIGINAL_SELECTED", 0);
            storedPath = savedInstanceState.getString("moe.shizuku.redirectstorage.extra.TEXT");
            originalText = savedInstanceState.getString("moe.shizuku.redirectstorage.extra.ORIGINAL_TEXT","");
        } else {
            // For example, a status of "/sdcard/x" gives mode and originalMode 1 with originalText
            // "/sdcard/x", while null gives mode 0 and an empty originalText.
            originalMode = mode = storedPath == null ? 0 : 1;
            originalText = storedPath == null ? "" : storedPath;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("moe.shizuku.redirectstorage.extra.SELECTED", mode);
        outState.putInt("moe.shizuku.redirectstorage.extra.ORIGINAL_SELECTED", originalMode);
        // Saves the live edit text rather than storedPath, so unsaved typing is what gets
        // restored.
        outState.putString("moe.shizuku.redirectstorage.extra.TEXT", pathEdit.getText().toString());
        outState.putString("moe.shizuku.redirectstorage.extra.ORIGINAL_TEXT", originalText);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dialog_edit_path, menu);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // save dismisses the dialog only on success, and the item is passed on to the superclass
        // either way.
        if (id == R.id.save) {
            save();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onBackPressed() {
        // With the mode and text unchanged it returns true without asking; for example, switching
        // from custom to default makes the modes differ and brings up the prompt.
        if (mode == originalMode && Objects.equals(pathEdit.getText().toString(), originalText)) {
            return true;
        }

        DialogBuilder builder = new DialogBuilder(getContext());
        builder.setTitle(R.string.dialog_exit_without_save_title);
        builder.setMessage(R.string.dialog_exit_without_save_message);
        // Yes discards the edits by dismissing, no just closes the prompt, and the neutral button
        // saves, which dismisses only if the save succeeds.
        builder.setPositiveButton(android.R.string.yes, (dialog, which) -> dismiss());
        builder.setNegativeButton(android.R.string.no, null);
        builder.setNeutralButton(R.string.dialog_button_save, (dialog, which) -> save());
        builder.show();

        return false;
    }

    public final void save() {
        ServiceClient client = ServiceClient.getInstance();
        if (client == null) {
            Toast.makeText(requireContext(),
                    R.string.toast_service_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        IRedirectService service = client.service;
        // Default mode sends null, which replaces any stored custom path on the service side.
        if (mode == MODE_DEFAULT) {
            try {
                try {
                    service.setStoragePath(null);
                } catch (RemoteException e) {
                    ServiceClient.rethrowRemote(e);
                    throw null;
                }
            } catch (Throwable tr) {
                Toast.makeText(requireActivity(),
                        getString(R.string.toast_service_transaction_error,
                                Objects.toString(tr, "unknown")), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            try {
                // The text is sent exactly as typed, with no trimming or checks here.
                String path = pathEdit.getText().toString();
                try {
                    service.setStoragePath(path);
                } catch (RemoteException e) {
                    ServiceClient.rethrowRemote(e);
                    throw null;
                }
            } catch (Throwable tr) {
                // A service failure whose message is "invalid path" is shown as an error on the
                // field so the user can correct it, and any other failure becomes a toast; both
                // return early, so the dialog stays open.
                if ("invalid path".equals(tr.getMessage())) {
                    pathEdit.setError(getString(R.string.message_path_not_exists));
                } else {
                    Toast.makeText(requireActivity(),
                            getString(R.string.toast_service_transaction_error,
                                    Objects.toString(tr, "unknown")), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }

        dismiss();
    }

    @Override
    public final void onClick(View v) {
        // Both mode buttons route their view id through selectMode.
        selectMode(v.getId());
    }
}
