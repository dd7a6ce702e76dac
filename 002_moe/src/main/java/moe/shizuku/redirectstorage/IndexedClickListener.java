package moe.shizuku.redirectstorage;

import android.view.View;

/**
 * A click on a view whose meaning depends on kind; target must be of the type that kind expects.
 * Kind 6 (a file-monitor row) opens the row's context menu.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public IndexedClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 6:
            default:
                ((FileMonitorViewHolder) target).itemView.showContextMenu();
                break;
        }
    }
}
