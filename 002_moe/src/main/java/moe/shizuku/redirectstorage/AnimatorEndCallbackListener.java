/*
 * Forwards an Animator's start and end events to the held ComponentBundle, calling onStart and
 * onEnd; the repeat and cancel callbacks keep the adapter's empty behaviour.
 */
package moe.shizuku.redirectstorage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorEndCallbackListener extends AnimatorListenerAdapter {
    public final ComponentBundle listener;

    public AnimatorEndCallbackListener(ComponentBundle listener) {
        this.listener = listener;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        listener.onEnd();
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        listener.onStart();
    }
}
