/*
 * Click handler for a date picker dialog. It first enables M according to the check on v0(), then
 * toggles K, and then calls A0 with K and, last, z0.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

public final class PickerToggleListener implements android.view.View.OnClickListener {

    public PickerToggleListener(com.google.android.material.datepicker.d dialog) {
        picker = dialog;
    }

    public final com.google.android.material.datepicker.d picker;

    @Override
    public final void onClick(View view) {
        com.google.android.material.datepicker.d dialog = picker;
        boolean enabled = dialog.v0().没有钱钱();
        dialog.M.setEnabled(enabled);
        dialog.K.toggle();
        dialog.A0(dialog.K);
        dialog.z0();
    }

}
