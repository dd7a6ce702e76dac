package moe.shizuku.redirectstorage;

import androidx.appcompat.widget.Toolbar;

/**
 * The title and up button of the toolbar that a full-screen dialog fragment shows in place of an
 * activity's action bar.
 */
public final class ActionBar {

    public final Toolbar toolbar;

    public ActionBar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setTitle(int resId) {
        toolbar.setTitle(resId);
    }

    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    public void setHomeAsUpIndicator(int resId) {
        toolbar.setNavigationIcon(resId);
    }

    /**
     * Shows the up arrow, or keeps an indicator set before; false hides it.
     */
    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        if (!enabled) {
            toolbar.setNavigationIcon(null);
        } else if (toolbar.getNavigationIcon() == null) {
            toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        }
    }
}
