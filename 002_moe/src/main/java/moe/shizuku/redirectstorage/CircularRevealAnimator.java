/*
 * Builds a circular reveal that grows or shrinks a widget from its current reveal radius to a
 * target one. It plays a property animation of the widget's reveal info together with the platform
 * clip reveal, so both stay in step.
 */
package moe.shizuku.redirectstorage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

public final class CircularRevealAnimator {
   public static AnimatorSet createRevealAnimator(final RevealWidget widget, float centerX, float centerY, float endRadius) {
      ObjectAnimator revealAnimator = ObjectAnimator.ofObject(widget, RevealWidget.RevealProperty.CIRCULAR_REVEAL, RevealWidget.RevealEvaluator.CIRCULAR_REVEAL, new RevealWidget.RevealInfo[]{new RevealWidget.RevealInfo(centerX, centerY, endRadius)});
      // The current reveal info supplies the start radius, so the caller must have set it first;
      // the widget must also be a View for the platform call.
      RevealWidget.RevealInfo revealInfo = widget.getRevealInfo();
      if (revealInfo != null) {
         float startRadius = revealInfo.radius;
         // Center coordinates are truncated for the platform API, so 12.8 becomes 12.
         Animator circularReveal = ViewAnimationUtils.createCircularReveal((View)widget, (int)centerX, (int)centerY, startRadius, endRadius);
         AnimatorSet set = new AnimatorSet();
         set.playTogether(new Animator[]{revealAnimator, circularReveal});
         return set;
      } else {
         throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
      }
   }
}
