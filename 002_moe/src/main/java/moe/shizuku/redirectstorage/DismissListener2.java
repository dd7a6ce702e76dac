/*
 * Dialog dismiss listener that finishes the activity hosting a ModuleSettingsFragment; if the
 * fragment has no activity, dismissing does nothing.
 */
package moe.shizuku.redirectstorage;

import androidx.fragment.app.Fragment;
import android.content.DialogInterface;

public final
class DismissListener2
implements DialogInterface.OnDismissListener
{
    public final ModuleSettingsFragment owner;

    public DismissListener2(ModuleSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        int flag = ModuleSettingsFragment.DEFAULT_FLAG;
        Fragment fragment = this.owner;
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
