/*
 * Keeps one BottomAppBar animation's target state and, when that animation finishes normally, puts
 * it in place: it swaps in a queued menu resource if the bar holds one, then has the bar move its
 * action menu view using the stored alignment mode and visibility. onAnimationCancel only sets a
 * flag, and onAnimationEnd checks that flag, so a cancelled run leaves the menu and its position
 * alone.
 */
package moe.shizuku.redirectstorage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarAnimationListener extends AnimatorListenerAdapter {

    public final int alignmentMode;
    public final ActionMenuView menuView;
    public final boolean showMenu;
    /**
     * Set by onAnimationCancel; Android also calls onAnimationEnd after a cancel, and this flag
     * makes that call do nothing.
     */
    public boolean cancelled;

    public final BottomAppBar bottomAppBar;

    public BottomAppBarAnimationListener(BottomAppBar bar, ActionMenuView view, int alignmentMode, boolean showMenu) {
        super();

        this.bottomAppBar = bar;
        this.menuView = view;
        this.alignmentMode = alignmentMode;
        this.showMenu = showMenu;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        this.cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (!this.cancelled) {
            // A pendingMenuResId of 0 means no menu is queued; any other value is a menu resource
            // id that gets inflated below.
            boolean newFabAttached = this.bottomAppBar.pendingMenuResId != 0;
            int newFabAlignmentMode = this.bottomAppBar.pendingMenuResId;

            if (this.bottomAppBar.pendingMenuResId != 0) {
                // The pending id is cleared before inflating, so a later animation end will not
                // inflate the same menu again.
                this.bottomAppBar.pendingMenuResId = 0;
                this.bottomAppBar.getMenu().clear();
                this.bottomAppBar.inflateMenu(newFabAlignmentMode);
            }

            this.bottomAppBar.translateActionMenuView(this.menuView, this.alignmentMode, this.showMenu, newFabAttached);
        }
    }
}
