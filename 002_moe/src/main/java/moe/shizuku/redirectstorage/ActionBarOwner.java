package moe.shizuku.redirectstorage;

import androidx.appcompat.widget.Toolbar;

/**
 * Holds the toolbar that stands for a dialog's action bar, and the action bar made from it.
 */
public class ActionBarOwner {

    public Toolbar toolbar;
    public ActionBar actionBar;

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public ActionBar getActionBar() {
        return actionBar;
    }
}
