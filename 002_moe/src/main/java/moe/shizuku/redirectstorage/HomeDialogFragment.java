package moe.shizuku.redirectstorage;

import android.app.Dialog;
import android.os.Bundle;

/**
 * The home screen's licence dialog, opened from the licence row's icon while the licence is not
 * activated: the licence state and what activating it gives, with a way to the purchase screen.
 */
public final class HomeDialogFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = new DialogBuilder(requireContext());
        builder.setTitle(LicenseStatus.getStatusText(requireContext()));
        builder.setMessage(R.string.home_license_dialog_message);
        builder.setPositiveButton(R.string.home_license_dialog_purchase,
                (dialog, which) -> Launcher.INSTANCE.launch(requireContext(), true, 2));
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
