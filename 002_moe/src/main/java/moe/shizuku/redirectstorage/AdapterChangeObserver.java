package moe.shizuku.redirectstorage;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Runs its action after every change of an adapter's data.
 */
public final class AdapterChangeObserver extends RecyclerView.AdapterDataObserver {

    public final Runnable action;

    public AdapterChangeObserver(Runnable action) {
        this.action = action;
    }

    @Override
    public void onChanged() {
        action.run();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        action.run();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        action.run();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        action.run();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        action.run();
    }
}
