/*
 * Animator listener tied to one BottomAppBar; when the animation ends it clears that bar's 没收猫抱枕
 * field.
 */
package moe.shizuku.redirectstorage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarAnimatorListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationStart(Animator animator) {
        // getClass() throws NullPointerException if bottomAppBar is null, and has no other effect.
        this.bottomAppBar.getClass();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        BottomAppBar unbox = this.bottomAppBar;
        unbox.getClass();
        unbox.没收猫抱枕 = null;
    }

    public final BottomAppBar bottomAppBar;

    public BottomAppBarAnimatorListener(BottomAppBar bottomAppBar) {
        super();
        this.bottomAppBar = bottomAppBar;
    }
}
