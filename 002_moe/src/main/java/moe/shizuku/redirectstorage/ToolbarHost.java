package moe.shizuku.redirectstorage;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * The full-screen dialog of a ToolbarDialogFragment; its toolbar stands for the action bar.
 */
public final class ToolbarHost extends AppCompatDialog {

    public final ToolbarOwner owner;

    public ToolbarHost(Context context, int theme, ToolbarOwner owner) {
        super(context, theme);
        this.owner = owner;
    }

    public ActionBarOwner getActionBarOwner() {
        return owner;
    }

    @Override
    public void onBackPressed() {
        if (owner.fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void invalidateOptionsMenu() {
        owner.refreshMenu();
    }
}
