package moe.shizuku.redirectstorage;

import android.animation.ValueAnimator;

/**
 * Moves a chip background to the animated check progress, 0 unchecked to 1 checked.
 */
public final class DrawableUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final ChipDrawable drawable;

    public DrawableUpdateListener(int kind, ChipDrawable drawable) {
        this.kind = kind;
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        drawable.progress = (Float) animation.getAnimatedValue();
        drawable.invalidateSelf();
    }
}
