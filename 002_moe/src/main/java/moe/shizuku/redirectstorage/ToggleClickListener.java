/*
 * A click handler for the package filter screen. Kind 0 toggles the package filter checkbox, and
 * any other kind checks one fixed option in the filter mode group.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final PackageFilterFragment holder;

    public ToggleClickListener(PackageFilterFragment holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                holder.packageFilterCheck.toggle();
                break;
            default:
                holder.filterModeGroup.check(2131296743);
                break;
        }
    }
}
