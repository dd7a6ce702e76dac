package moe.shizuku.redirectstorage;

import android.view.View;

/**
 * Click listener of a row of PackageFilterFragment: kind 0, the path filter row, toggles its check
 * box; any other kind, the include row, checks the include (whitelist) mode.
 */
public final class ModeClickListener implements View.OnClickListener {
    public final PackageFilterFragment owner;
    public final int kind;

    public ModeClickListener(PackageFilterFragment owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                owner.pathFilterCheck.toggle();
                break;
            default:
                owner.filterModeGroup.check(2131296741);
                break;
        }
    }
}
