/*
 * Records which of two radio choices is selected as the owning fragment's package filter mode,
 * then asks the fragment to refresh its status text on every change.
 */
package moe.shizuku.redirectstorage;

import android.widget.RadioGroup;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final PackageFilterFragment owner;

    public RadioCheckListener(PackageFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        PackageFilterFragment fragment = this.owner;
        // The mode is updated only while the filter checkbox is checked. Otherwise the choice is
        // ignored, but the status text still refreshes.
        if (fragment.packageFilterCheck.isChecked()) {
            if (2131296743 == checkedId) {
                fragment.packageFilterMode = 1;
            } else if (2131296741 == checkedId) {
                fragment.packageFilterMode = 2;
            } else {
                // Any other id throws, so adding a radio button to the group also requires a
                // branch here.
                throw new IllegalArgumentException("Unsupported checked id: " + checkedId);
            }
        }
        fragment.updateStatusText();
    }
}
