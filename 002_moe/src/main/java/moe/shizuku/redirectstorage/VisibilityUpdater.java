package moe.shizuku.redirectstorage;

import androidx.lifecycle.Observer;

/**
 * Observers that update a row when a value it shows changes; kind picks the row.
 */
public final class VisibilityUpdater implements Observer<Object> {
    public final int kind;
    public final Object target;

    public VisibilityUpdater(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            default: {
                // the service's module status changed
                StatusViewHolder holder = (StatusViewHolder) target;
                holder.selectedItem = (ModuleStatus) value;
                holder.updateIcon();
                holder.updateVisibility();
                break;
            }
        }
    }
}
