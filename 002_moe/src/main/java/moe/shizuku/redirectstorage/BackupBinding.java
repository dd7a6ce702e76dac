package moe.shizuku.redirectstorage;

import com.google.android.material.card.MaterialCardView;

import rikka.widget.borderview.BorderNestedScrollView;

/**
 * The views of the backup screen (R.layout.backup_form): the backup card, the progress card and
 * the restore card.
 */
public final class BackupBinding {

    public final BorderNestedScrollView root;
    public final MaterialCardView backupLayout;
    public final ProgressBinding progress;
    public final MaterialCardView restoreLayout;

    public BackupBinding(BorderNestedScrollView root, MaterialCardView backupLayout, ProgressBinding progress, MaterialCardView restoreLayout) {
        this.root = root;
        this.backupLayout = backupLayout;
        this.progress = progress;
        this.restoreLayout = restoreLayout;
    }
}
