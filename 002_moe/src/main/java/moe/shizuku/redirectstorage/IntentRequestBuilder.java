package moe.shizuku.redirectstorage;

import android.app.Dialog;
import android.os.Bundle;

/**
 * Asks about an app whose verified rule seems wrong: shows the package and the path that the
 * file monitor saw, from the arguments PACKAGE_NAME and PATH.
 */
public final class IntentRequestBuilder extends BaseDialogFragment {

    public static final String TAG = "IntentRequestBuilder";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        DialogBuilder builder = new DialogBuilder(requireContext());
        builder.setTitle(args.getString("moe.shizuku.redirectstorage.extra.PACKAGE_NAME"));
        builder.setMessage(args.getString("moe.shizuku.redirectstorage.extra.PATH"));
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
