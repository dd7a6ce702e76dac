package moe.shizuku.redirectstorage;

import androidx.lifecycle.Observer;

/**
 * Observers that recolour a row when the licence state changes; kind picks the row.
 */
public final class TintUpdater implements Observer<Object> {
    public final int kind;
    public final Object target;

    public TintUpdater(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            default: {
                StatusViewHolder holder = (StatusViewHolder) target;
                holder.updateTint();
                holder.updateVisibility();
                break;
            }
        }
    }
}
