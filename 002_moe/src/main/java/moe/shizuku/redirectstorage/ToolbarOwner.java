package moe.shizuku.redirectstorage;

import android.view.Menu;
import androidx.appcompat.view.SupportMenuInflater;

/**
 * Makes the toolbar of a ToolbarDialogFragment act as its action bar: the up button goes back, and
 * the fragment's options menu sits in the toolbar.
 */
public final class ToolbarOwner extends ActionBarOwner {

    public final ToolbarDialogFragment fragment;

    public ToolbarOwner(ToolbarDialogFragment fragment) {
        this.fragment = fragment;
    }

    public void install() {
        actionBar = new ActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> fragment.requireDialog().onBackPressed());
        toolbar.setOnMenuItemClickListener(fragment::onOptionsItemSelected);
        refreshMenu();
    }

    public void refreshMenu() {
        if (toolbar == null) {
            return;
        }
        Menu menu = toolbar.getMenu();
        menu.clear();
        fragment.onCreateOptionsMenu(menu, new SupportMenuInflater(toolbar.getContext()));
        fragment.onPrepareOptionsMenu(menu);
    }
}
