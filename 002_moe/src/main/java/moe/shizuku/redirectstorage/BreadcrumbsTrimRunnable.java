package moe.shizuku.redirectstorage;

import androidx.recyclerview.widget.RecyclerView;

import moe.shizuku.redirectstorage.widget.BreadcrumbsView;

/**
 * Runs after the breadcrumbs were cut back to position items: the new last crumb is bound again
 * and scrolled into view.
 */
public final class BreadcrumbsTrimRunnable implements Runnable {

    public final int position;
    public final int kind;
    public final BreadcrumbsView view;

    public BreadcrumbsTrimRunnable(int position, int kind, BreadcrumbsView view) {
        this.position = position;
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void run() {
        RecyclerView.Adapter<?> adapter = view.recyclerView.getAdapter();
        int last = adapter != null ? adapter.getItemCount() - 1 : -1;
        if (last >= 0) {
            adapter.notifyItemChanged(last);
            view.recyclerView.smoothScrollToPosition(last);
        }
    }
}
