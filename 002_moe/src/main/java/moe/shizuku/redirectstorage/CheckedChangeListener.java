/*
 * Reacts when the package filter switch is toggled: it writes the filter mode, and clears the
 * package list when turned off, into the owning fragment's fields. It then refreshes that
 * fragment's status text so it shows the new mode.
 */
package moe.shizuku.redirectstorage;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final PackageFilterFragment owner;

    public CheckedChangeListener(final PackageFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        final PackageFilterFragment owner = this.owner;
        owner.updateEnabledState();
        // filter mode: 0 = off, 1 and 2 follow the checked radio button
        if (isChecked) {
            // If no radio button is checked, or the checked id is neither listed one,
            // packageFilterMode keeps its previous value.
            final int checkedId = owner.filterModeGroup.getCheckedRadioButtonId();
            if (R.id.filter_mode_blacklist == checkedId) {
                owner.packageFilterMode = 1;
            } else if (R.id.filter_mode_whitelist == checkedId) {
                owner.packageFilterMode = 2;
            }
        } else {
            owner.packageFilterMode = 0;
            owner.packageFilterList.clear();
        }
        owner.updateStatusText();
    }

}
