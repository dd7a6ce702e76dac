package moe.shizuku.redirectstorage;

import androidx.recyclerview.widget.RecyclerView;

/** Keeps a list at its top when rows are inserted above the first one shown. */
public final class AdapterScrollObserver extends RecyclerView.AdapterDataObserver {
    public final RecyclerView recyclerView;

    public AdapterScrollObserver(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        if (positionStart == 0 && !recyclerView.canScrollVertically(-1)) {
            recyclerView.scrollToPosition(0);
        }
    }
}
