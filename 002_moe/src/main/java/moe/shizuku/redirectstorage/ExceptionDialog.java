package moe.shizuku.redirectstorage;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

/**
 * Shows an error that a screen could not handle: its message and, on request, its stack trace.
 */
public final class ExceptionDialog extends BaseDialogFragment {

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
        builder.setMessage(requireArguments().getString("message"));
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
