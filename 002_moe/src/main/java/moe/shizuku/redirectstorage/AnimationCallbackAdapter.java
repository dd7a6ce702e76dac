/*
 * Bridges the platform's Animatable2 animation callback to an AnimationListener. Each start and
 * end event on a drawable is passed on unchanged to the listener given at construction.
 */
package moe.shizuku.redirectstorage;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public final class AnimationCallbackAdapter extends Animatable2.AnimationCallback {

    public final AnimationListener callback;

    public AnimationCallbackAdapter(AnimationListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        callback.onAnimationEnd(drawable);
    }

    @Override
    public final void onAnimationStart(Drawable drawable) {
        callback.onAnimationStart(drawable);
    }
}
