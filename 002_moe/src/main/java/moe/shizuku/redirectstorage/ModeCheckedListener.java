package moe.shizuku.redirectstorage;

import android.widget.CompoundButton;

/**
 * Check listener of PackageFilterFragment: kind 0, the path filter check box, enables the keyword
 * field with it; any other kind, the "exclude private files" check box, keeps its state.
 */
public final class ModeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final PackageFilterFragment owner;
    public final int kind;

    public ModeCheckedListener(PackageFilterFragment owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0:
                owner.updateEnabledState();
                break;
            default:
                owner.excludePrivateFiles = isChecked;
                break;
        }
    }
}
