package moe.shizuku.redirectstorage;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows an error that a screen could not handle: its message and, on request, its stack trace.
 */
public final class ExceptionDialog extends BaseDialogFragment {

    public static final int FLAGS = 0;

    /** The text shown, which the share button hands on. */
    public String target;

    public static ExceptionDialog newInstance(Throwable error, boolean withStackTrace, String title) {
        Bundle args = new Bundle();
        args.putString("message", withStackTrace ? Log.getStackTraceString(error) : String.valueOf(error));
        args.putString("title", title);
        ExceptionDialog dialog = new ExceptionDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = requireArguments().getString("title");
        DialogBuilder builder = new DialogBuilder(requireContext());
        builder.setTitle(title != null ? title : getString(R.string.dialog_error_title));
        target = requireArguments().getString("message");
        builder.setMessage(target);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNeutralButton(R.string.dialog_error_share, new DialogClickListener(this, 4, requireContext()));
        AlertDialog dialog = builder.create();
        // the message is made selectable and monospaced once it is shown
        dialog.setOnShowListener(new DialogShowListener(this, 1));
        return dialog;
    }
}
