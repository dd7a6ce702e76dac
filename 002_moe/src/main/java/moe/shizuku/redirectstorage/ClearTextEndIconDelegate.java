/*
 * Drives a clear-text end icon that is meant to show only while the attached edit text or the icon
 * view holds focus and the text is non-empty. It animates the icon in with a scale plus a fade,
 * and out with a fade alone. The constructor resolves durations and interpolators from the theme,
 * and setUpAnimators builds both animators from them. setUpAnimators must run before
 * animateEndIcon, which dereferences both animators. Focus changes on either view go to one shared
 * listener, while setEditText and the end-icon hooks decide visibility through shouldShowEndIcon
 * and animateEndIcon.
 */
package moe.shizuku.redirectstorage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

public final class ClearTextEndIconDelegate extends ScaleBase {
   public final int animDuration;
   public ValueAnimator hideAnimator;
   public EditText editText;
   public final ClickListener endIconClickListener = new ClickListener(1, this);
   public final FocusChangeListener focusChangeListener = new FocusChangeListener(this);
   public AnimatorSet showAnimator;
   public final int scaleDuration;
   public final TimeInterpolator linearInterpolator;
   public final TimeInterpolator emphasizedInterpolator;

   public ClearTextEndIconDelegate(com.google.android.material.textfield.a endLayout) {
      super(endLayout);
      Context context = endLayout.getContext();
      // Both durations read the same theme attribute; only the second argument differs, 100 for
      // the fades and 150 for the scale.
      this.animDuration = ThemeMotion.resolveDuration(AttrIds.motionDurationShort3, 100, context);
      this.scaleDuration = ThemeMotion.resolveDuration(AttrIds.motionDurationShort3, 150, endLayout.getContext());
      this.linearInterpolator = ThemeMotion.resolveInterpolator(endLayout.getContext(), AttrIds.motionEasingLinearInterpolator, Easing.LINEAR);
      this.emphasizedInterpolator = ThemeMotion.resolveInterpolator(endLayout.getContext(), AttrIds.motionEasingEmphasizedInterpolator, Easing.EMPHASIZED);
   }

   @Override
   public final void setEditText(EditText editText) {
      this.editText = editText;
      // Visibility is set directly from the current state here, not through animateEndIcon.
      this.endIconLayout.setEndIconVisible(this.shouldShowEndIcon());
   }

   /**
    * True only when an edit text is attached, focus is on it or on the icon view, and the text has
    * at least one character. For example, a focused field holding "a" gives true, and the same
    * field emptied gives false.
    */
   public final boolean shouldShowEndIcon() {
      return this.editText != null
         && (this.editText.hasFocus() || this.endIconView.hasFocus())
         && this.editText.getText().length() > 0;
   }

   @Override
   public final void updateEditTextState() {
      if (this.editText != null) {
         // The update is posted to the edit text's message queue rather than run now, so it
         // executes after the current event has been handled.
         this.editText.post(new DispatchRunnable(4, this));
      }
   }

   @Override
   public final void setUpAnimators() {
      // Show animation: a scale from 0.8 to 1 on the emphasized curve over scaleDuration, played
      // together with a linear fade from 0 to 1 over animDuration.
      ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.8F, 1.0F);
      scaleAnimator.setInterpolator(this.emphasizedInterpolator);
      scaleAnimator.setDuration((long)this.scaleDuration);
      scaleAnimator.addUpdateListener(new SwitchingAnimatorUpdateListener(1, this));
      ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
      fadeInAnimator.setInterpolator(this.linearInterpolator);
      fadeInAnimator.setDuration((long)this.animDuration);
      fadeInAnimator.addUpdateListener(new DrawableUpdateListener(0, this));
      this.showAnimator = new AnimatorSet();
      this.showAnimator.playTogether(new Animator[]{scaleAnimator, fadeInAnimator});
      this.showAnimator.addListener(new ClearTextShowAnimatorListener(this));
      // The hide animation is a lone linear fade from 1 to 0, using the same kind of update
      // listener as the fade-in.
      ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
      fadeOutAnimator.setInterpolator(this.linearInterpolator);
      fadeOutAnimator.setDuration((long)this.animDuration);
      fadeOutAnimator.addUpdateListener(new DrawableUpdateListener(0, this));
      this.hideAnimator = fadeOutAnimator;
      this.hideAnimator.addListener(new ClearTextHideAnimatorListener(this));
   }

   @Override
   public final void onEndIconChanged(boolean show) {
      if (this.inputLayout.editText == null) {
         return;
      }

      this.animateEndIcon(show);
   }

   @Override
   public final void updateEndIconVisibility() {
      if (this.inputLayout.editText != null) {
         return;
      }

      this.animateEndIcon(this.shouldShowEndIcon());
   }

   public final void animateEndIcon(boolean show) {
      // Skip the animation when the icon is already in the requested state.
      boolean skipAnimation = this.inputLayout.isEndIconChecked() == show;
      // A show request while the show animator is running is ignored, so it is not restarted. A
      // hide request always cancels any show and restarts the hide.
      if (show && !this.showAnimator.isRunning()) {
         this.hideAnimator.cancel();
         this.showAnimator.start();
         // end() jumps the just-started animator to its final values, so the requested state is
         // applied with no visible transition.
         if (skipAnimation) {
            this.showAnimator.end();
         }
      } else if (!show) {
         this.showAnimator.cancel();
         this.hideAnimator.start();
         if (skipAnimation) {
            this.hideAnimator.end();
         }
      }
   }

   @Override
   public final int getContentDescriptionRes() {
      return R.string.clear_text_end_icon_content_description;
   }

   @Override
   public final View.OnFocusChangeListener getFocusChangeListener() {
      // The same listener serves focus on the icon and on the edit text, matching
      // shouldShowEndIcon, which accepts focus on either.
      return this.focusChangeListener;
   }

   @Override
   public final View.OnFocusChangeListener getEditTextFocusChangeListener() {
      return this.focusChangeListener;
   }

   @Override
   public final View.OnClickListener getEndIconClickListener() {
      return this.endIconClickListener;
   }

   @Override
   public final int getIconDrawableRes() {
      return R.drawable.mtrl_ic_cancel;
   }
}
