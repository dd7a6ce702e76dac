/*
 * Drives a chip's spacer width from a running ValueAnimator, one frame at a time.
 */
package moe.shizuku.redirectstorage;

import android.animation.ValueAnimator;
import android.view.View;

import moe.shizuku.redirectstorage.widget.CheckableChipView;

public final class ChipWidthAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
   public final CheckableChipView chipView;

   public ChipWidthAnimatorListener(CheckableChipView chipView) {
      this.chipView = chipView;
   }

   public void onAnimationUpdate(ValueAnimator animator) {
      CheckableChipView view = this.chipView;
      View spacer = view.spacerView;
      // The animated value must be an Integer, as ValueAnimator.ofInt gives, or the cast fails.
      spacer.getLayoutParams().width = (Integer)animator.getAnimatedValue();
      // The outline is invalidated and layout is requested so the new width shows both in the
      // chip's outline and in its measured size.
      view.chipView.invalidateOutline();
      spacer.requestLayout();
   }
}
