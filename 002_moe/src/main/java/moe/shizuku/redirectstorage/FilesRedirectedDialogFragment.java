/*
 * Alert dialog that tells the user how many files were redirected and the relative folder they
 * went to. onCreate copies the relative location and the count from the fragment arguments into
 * fields. configureBuilder sets the title and a plain OK button. onDialogViewCreated finds the
 * three views and fills them from those fields, so it depends on onCreate having run first;
 * without it, relativeLocation would still be null and count 0.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import rikka.html.widget.HtmlCompatTextView;

public final class FilesRedirectedDialogFragment extends BaseAlertDialogFragment {

    public static final int COMPANION = 0;

    public int count;
    public HtmlCompatTextView messageView;
    public TextView locationView;
    public String relativeLocation;
    public TextView countView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = requireArguments();

        arguments.getString("moe.shizuku.redirectstorage.extra.APP_NAME");
        // Null when the argument is missing, and the location view then shows empty text.
        relativeLocation = arguments.getString("moe.shizuku.redirectstorage.extra.RELATIVE_LOCATION");
        arguments.getString("moe.shizuku.redirectstorage.extra.REAL_LOCATION");
        // getInt yields 0 when COUNT was not supplied.
        count = arguments.getInt("moe.shizuku.redirectstorage.extra.COUNT");
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.dialog_files_redirected;
    }

    @Override
    public final void onDialogViewCreated(AlertDialog dialog, View view, Bundle savedInstanceState) {
        messageView = view.findViewById(R.id.message);
        locationView = view.findViewById(R.id.location);
        countView = view.findViewById(R.id.note);

        // The message resource is rendered as HTML through setHtmlText rather than shown as plain
        // text.
        messageView.setHtmlText(getString(R.string.dialog_files_redirected_message));
        locationView.setText(relativeLocation);

        // count is passed twice: once to choose the plural form and once as the format argument.
        // In English, 1 selects the singular text and 3 the plural text with "3" filled in.
        countView.setText(getResources().getQuantityString(R.plurals.dialog_files_redirected_note, count, count));
    }

    @Override
    public final void configureBuilder(DialogBuilder builder, Bundle savedInstanceState) {
        builder.setTitle(R.string.dialog_files_redirected_title);
        builder.setPositiveButton(android.R.string.ok, null);
    }
}
