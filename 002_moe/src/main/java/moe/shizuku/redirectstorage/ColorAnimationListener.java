package moe.shizuku.redirectstorage;

import android.animation.ValueAnimator;

import kotlin.jvm.functions.Function1;

/**
 * Hands each frame of a colour animation to a callback.
 */
public final class ColorAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final Function1<ValueAnimator, ?> callback;

    public ColorAnimationListener(int kind, Function1<ValueAnimator, ?> callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        callback.invoke(animation);
    }
}
