/*
 * Animator listener that does nothing on start and, when the animation ends, sets field a of the
 * given BottomAppBar back to null.
 */
package moe.shizuku.redirectstorage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarAnimatorListener2 extends AnimatorListenerAdapter {
    public final BottomAppBar bottomAppBar;

    public BottomAppBarAnimatorListener2(BottomAppBar bottomAppBar) {
        super();
        this.bottomAppBar = bottomAppBar;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // Nothing to do when the animation starts.
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        BottomAppBar bar = this.bottomAppBar;
        // Also runs after a cancelled animation, because the Android animator calls onAnimationEnd
        // after onAnimationCancel.
        bar.a = null;
    }
}
