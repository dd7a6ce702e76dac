/*
 * Click listener on the package filter screen. Id 0 toggles pathFilterCheck, and any other id
 * checks a fixed option in filterModeGroup.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

public final class ToggleClickListener2 implements View.OnClickListener {

    public final PackageFilterFragment holder;

    public final int id;

    public ToggleClickListener2(PackageFilterFragment packageFilterFragment, int i) {
        this.id = i;
        this.holder = packageFilterFragment;
    }

    @Override
    public final void onClick(View view) {
        switch(id) {

            case 0:
                holder.pathFilterCheck.toggle();
                break;

            default:
                holder.filterModeGroup.check(2131296741);
            break;
        }
    }
}
