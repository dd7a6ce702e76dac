/*
 * Holds the four views that make up one content screen (a frame container, a list, a progress bar
 * and a message text) as final fields that the constructor sets once.
 */
package moe.shizuku.redirectstorage;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ContentViews {

    public final FrameLayout container;
    public final RecyclerView recyclerView;
    public final ProgressBar progressBar;
    public final TextView messageView;

    /**
     * The parameters come in the order container, progress bar, message, list, which is not the
     * field order, so callers must pass the RecyclerView last.
     */
    public ContentViews(FrameLayout container, ProgressBar progressBar, TextView messageView, RecyclerView recyclerView) {
        this.container = container;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
        this.messageView = messageView;
    }
}
