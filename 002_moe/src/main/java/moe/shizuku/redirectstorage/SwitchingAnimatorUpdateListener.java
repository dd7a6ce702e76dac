/*
 * Animator update listener that applies a ValueAnimator's float value to one of two targets,
 * chosen by kind. Kind 0 fades a FadeTarget's view and records the raw value in its alpha field,
 * and any other kind scales a ClearTextEndIconDelegate's view on both axes. The target must match
 * the kind, or the cast throws a ClassCastException.
 */
package moe.shizuku.redirectstorage;

import android.animation.ValueAnimator;
import android.view.View;

public final class SwitchingAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    // selects which kind of target the animated value is applied to
    public final int kind;
    public final Object target;

    public SwitchingAnimatorUpdateListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                FadeTarget fadeTarget = (FadeTarget) this.target;
                // getClass acts only as a null check, failing fast if the target is null.
                fadeTarget.getClass();
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // The value from 0 to 1 is scaled to the 0 to 255 range and truncated, so 0.5
                // gives 127, while alpha keeps the unscaled 0.5.
                fadeTarget.view.setAlpha((int) (255.0f * floatValue));
                fadeTarget.alpha = floatValue;
                return;
            default:
                EndIconDelegate endIconDelegate = (ClearTextEndIconDelegate) this.target;
                endIconDelegate.getClass();
                float floatValue2 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                View view = endIconDelegate.view;
                // The same value goes to both axes, so the icon grows and shrinks uniformly.
                view.setScaleX(floatValue2);
                view.setScaleY(floatValue2);
                return;
        }
    }
}
