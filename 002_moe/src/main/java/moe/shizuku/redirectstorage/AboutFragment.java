package moe.shizuku.redirectstorage;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The "about" dialog of the home menu: the app's name and version.
 */
public final class AboutFragment extends BaseDialogFragment {

    public static final int DEFAULT_FLAG = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = new DialogBuilder(requireContext());
        builder.setTitle(R.string.app_name);
        String version;
        try {
            version = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        builder.setMessage(getString(R.string.about_version, version));
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
