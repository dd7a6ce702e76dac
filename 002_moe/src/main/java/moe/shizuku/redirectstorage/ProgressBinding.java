package moe.shizuku.redirectstorage;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

/**
 * The views of the backup screen's progress card.
 */
public final class ProgressBinding {

    public final MaterialCardView root;
    public final ProgressBar progressBar;
    public final TextView summary;
    public final TextView title;

    public ProgressBinding(MaterialCardView root, ProgressBar progressBar, TextView summary, TextView title) {
        this.root = root;
        this.progressBar = progressBar;
        this.summary = summary;
        this.title = title;
    }
}
