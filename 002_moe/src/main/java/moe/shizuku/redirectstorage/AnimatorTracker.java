/*
 * Collects value animators in entries and clears runningAnimator once the animator it refers to
 * ends; addAnimator attaches the shared end listener to each animator it stores.
 */
package moe.shizuku.redirectstorage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import java.util.ArrayList;

public final class AnimatorTracker {
    public final ArrayList<Entry> entries = new ArrayList<Entry>();
    public ValueAnimator runningAnimator = null;

    public final AnimatorListenerAdapter animationEndListener = new AnimatorListenerAdapter() {
        @Override
        public final void onAnimationEnd(Animator animation) {
            // Clears the field only when the animator that ended is the one stored there, so other
            // animators ending leave it set.
            if (runningAnimator == animation) {
                runningAnimator = null;
            }
        }
    };

    public final void addAnimator(int[] property, ValueAnimator animator) {
        Entry entry = new Entry(property, animator);
        animator.addListener(animationEndListener);
        entries.add(entry);
    }

    public static final class Entry {
        /**
         * The constructor keeps neither argument, so an Entry holds no data.
         */
        public Entry(int[] property, ValueAnimator animator) {
        }
    }
}
