/*
 * Click listener whose kind field picks the action: kind 0 updates selection in a
 * PackagesViewModel's app list, and any other kind starts a billing flow for a SKU. For kind 0 the
 * clicked holder's item sets the new state, every selectable app that matches it takes that state,
 * and in single-choice mode every non-matching selectable app is cleared. Only apps whose selected
 * value actually changes and that are found in the view model's items list get a notifyItemChanged
 * at their index there.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import java.util.List;

public final class ClickHandler3 implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public ClickHandler3(Object owner, int kind, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                PackagesViewModel vm = (PackagesViewModel) owner;
                PackagesViewModel.ViewHolder holder = (PackagesViewModel.ViewHolder) payload;
                int show = vm.choiceMode;
                // In single-choice mode the clicked item is always selected, otherwise it toggles
                boolean checked = show == 1 || !holder.checkBox.isChecked();
                SelectableAppInfo app = holder.item;
                // If the clicked item is not selectable, the click changes nothing.
                if (app.selectable) {
                    List previous = vm.items;
                    for (SelectableAppInfo other : vm.apps) {
                        if (other.selectable) {
                            Boolean value;
                            if (PackagesViewModel.matches(app, other)) {
                                value = checked;
                            } else if (show == 1 && !PackagesViewModel.matches(app, other)) {
                                value = Boolean.FALSE;
                            } else {
                                // Null means leave this app as it is; this only happens in
                                // multi-choice mode for non-matching apps.
                                value = null;
                            }
                            if (value != null && !Intrinsics.areEqual(value, other.selected)) {
                                other.selected = value;
                                int index = previous.indexOf(other);
                                // An app missing from items (indexOf gives -1) still has its
                                // selected value changed, but no redraw is requested.
                                if (index != -1) {
                                    vm.notifyItemChanged(index, EmptyMarker.INSTANCE);
                                }
                            }
                        }
                    }
                }
                return;
            }
            // Owner and payload must be PlanPurchaseManager and SkuDetails here. Otherwise the
            // casts throw ClassCastException.
            default:
                ((PlanPurchaseManager) owner).launchBillingFlow((com.android.billingclient.api.SkuDetails) payload);
                return;
        }
    }
}
