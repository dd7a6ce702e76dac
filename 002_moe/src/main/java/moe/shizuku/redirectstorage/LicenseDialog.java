package moe.shizuku.redirectstorage;

import android.app.Dialog;
import android.os.Bundle;

/**
 * The "licence" dialog of the home menu: the state of the app's licence.
 */
public final class LicenseDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = new DialogBuilder(requireContext());
        builder.setTitle(R.string.license_dialog_title);
        builder.setMessage(ProLicense.isNotLicensed() ? R.string.license_dialog_not_licensed : R.string.license_dialog_licensed);
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
