/*
 * A chip-style toggle showing a title, a leading icon and a check icon over an animated
 * ChipDrawable background. The constructor inflates the chip layout, reads its colours from
 * attributes, sizes the drawable's radii and wires layout, click and outline helpers. It then
 * calls updateState(false) to draw the starting look. Two flags drive the look: checkable picks
 * icon visibility and spacer width, and checked picks colours, icon scale and background progress.
 * setCheckable and setCheckedState change a flag and call updateState, which animates from the
 * previous look or snaps to the final one.
 */
package moe.shizuku.redirectstorage.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import moe.shizuku.redirectstorage.ActionClickListener3;
import moe.shizuku.redirectstorage.ChipDrawable;
import moe.shizuku.redirectstorage.ChipLayoutListener;
import moe.shizuku.redirectstorage.ChipOutlineProvider;
import moe.shizuku.redirectstorage.ChipWidthAnimatorListener;
import moe.shizuku.redirectstorage.ColorAnimationListener;
import moe.shizuku.redirectstorage.DrawableUpdateListener;
import moe.shizuku.redirectstorage.R;

public final class CheckableChipView extends FrameLayout implements Checkable {

  public static final int INITIAL_STATE = 0;

  public interface OnCheckedChangeListener {
    void onCheckedChanged(CheckableChipView chipView, boolean isChecked);
  }

  /**
   * This is the platform short animation time. It is used for icon, width and colour transitions;
   * background progress uses the drawable's own duration.
   */
  public final int animDuration;
  public boolean checkable;
  public boolean previousCheckable;
  public boolean checked;
  public boolean notifying = false;

  public int backgroundTint;
  public int rippleColor;
  public int uncheckedTextColor;
  public int checkedTextColor;
  public int uncheckedIconTint;
  public int checkedIconTint;

  /**
   * Spacer widths in pixels: the collapsed width applies while checkable, the expanded width while
   * not.
   */
  public final int collapsedWidth;
  public final int expandedWidth;

  public final ChipDrawable chipDrawable;
  public ValueAnimator animator;
  public OnCheckedChangeListener onCheckedChangeListener;

  public final View chipView;
  public final View spacerView;
  public final TextView titleView;
  public final ImageView iconView;
  public final ImageView checkIconView;

  public CheckableChipView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);

    animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
    collapsedWidth = getResources().getDimensionPixelSize(R.dimen.chip_width_collapsed);
    expandedWidth = getResources().getDimensionPixelSize(R.dimen.chip_width_expanded);

    // Inflated without attaching so it can be added with wrap-content width and match-parent
    // height.
    View content = LayoutInflater.from(context).inflate(R.layout.view_chip, this, false);
    chipView = content.findViewById(R.id.chip);
    titleView = content.findViewById(android.R.id.title);
    iconView = content.findViewById(R.id.icon);
    checkIconView = content.findViewById(R.id.check_icon);
    spacerView = content.findViewById(R.id.spacer);
    LinearLayout backgroundLayout = content.findViewById(R.id.background_layout);
    addView(content, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChipView, 0, 0);
      // Each colour falls back to transparent (0), and without attributes every colour stays 0.
      backgroundTint = a.getColor(R.styleable.ChipView_chipViewBackgroundTint, Color.TRANSPARENT);
      rippleColor = a.getColor(R.styleable.ChipView_chipViewRippleColor, Color.TRANSPARENT);
      uncheckedTextColor = a.getColor(R.styleable.ChipView_chipViewUncheckedTextColor, Color.TRANSPARENT);
      checkedTextColor = a.getColor(R.styleable.ChipView_chipViewCheckedTextColor, Color.TRANSPARENT);
      uncheckedIconTint = a.getColor(R.styleable.ChipView_chipViewUncheckedIconTint, Color.TRANSPARENT);
      checkedIconTint = a.getColor(R.styleable.ChipView_chipViewCheckedIconTint, Color.TRANSPARENT);
      if (a.hasValue(R.styleable.ChipView_chipViewTitle)) {
        titleView.setText(a.getString(R.styleable.ChipView_chipViewTitle));
      }
      a.recycle();
    }

    chipDrawable = new ChipDrawable(getContext());
    chipDrawable.paint.setColor(rippleColor);
    ValueAnimator progressAnimator = chipDrawable.progressAnimator;
    // Redraws only when no progress animation is running. The same check follows each of the three
    // property changes.
    if (progressAnimator == null || !progressAnimator.isRunning()) {
      chipDrawable.invalidateSelf();
    }
    // Both radii are half the collapsed width, for example 48 px gives 24 px.
    int radius = chipDrawable.chipRadius = collapsedWidth / 2;
    progressAnimator = chipDrawable.progressAnimator;
    if (progressAnimator == null || !progressAnimator.isRunning()) {
      chipDrawable.invalidateSelf();
    }
    chipDrawable.cornerRadius = radius;
    progressAnimator = chipDrawable.progressAnimator;
    if (progressAnimator == null || !progressAnimator.isRunning()) {
      chipDrawable.invalidateSelf();
    }

    backgroundLayout.addOnLayoutChangeListener(new ChipLayoutListener(this));
    backgroundLayout.setBackground(chipDrawable);

    backgroundLayout.setOnClickListener(new ActionClickListener3(15, this));

    chipView.setClipToOutline(true);
    chipView.setOutlineProvider(new ChipOutlineProvider(this));

    // Starting state is not checkable and not checked. The spacer is expanded, the icon is scaled
    // to zero, and the unchecked colours and progress 0 are applied at once.
    updateState(false);
  }

  /**
   * The animated branch takes the earlier state from previousCheckable and from chipView's
   * selected flag, which both hold the previous call's values, and animates only what differs. The
   * non-animated branch snaps everything. It is skipped while a spacer width animation is still
   * running, so that animation is not cut short.
   */
  public final void updateState(boolean animate) {
    chipView.setClickable(checkable);
    titleView.setVisibility(VISIBLE);
    checkIconView.setVisibility(checkable ? VISIBLE : GONE);
    chipView.setBackgroundTintList(ColorStateList.valueOf(backgroundTint));

    ChipDrawable background = chipDrawable;
    final int uncheckedIconTint = this.uncheckedIconTint;
    final int checkedIconTint = this.checkedIconTint;
    final int uncheckedTextColor = this.uncheckedTextColor;
    final int checkedTextColor = this.checkedTextColor;
    final int fromWidth = expandedWidth;
    final int toWidth = collapsedWidth;

    final TextView titleView = this.titleView;
    final ImageView iconView = this.iconView;
    final ImageView checkIconView = this.checkIconView;
    final View spacerView = this.spacerView;

    if (animate) {
      if (checkable != previousCheckable) {
        // When the chip becomes checkable, the check icon grows and the leading icon grows only if
        // already checked. The spacer shrinks from expanded to collapsed. The animator is kept so
        // a later non-animated call can see it running.
        if (checkable) {
          // show the icons and resize the spacer
          if (isChecked()) {
            iconView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(animDuration).start();
          }

          checkIconView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(animDuration).start();

          ValueAnimator anim = ValueAnimator.ofInt(fromWidth, toWidth);
          anim.addUpdateListener(new ChipWidthAnimatorListener(this));
          anim.setDuration(animDuration);
          anim.start();
          animator = anim;
        } else {
          // hide the icons and resize the spacer
          iconView.animate().scaleX(0.0f).scaleY(0.0f).setDuration(animDuration).start();
          checkIconView.animate().scaleX(0.0f).scaleY(0.0f).setDuration(animDuration).start();

          ValueAnimator anim = ValueAnimator.ofInt(toWidth, fromWidth);
          anim.addUpdateListener(new ChipWidthAnimatorListener(this));
          anim.setDuration(animDuration);
          anim.start();
          animator = anim;
        }
      }
      // Selected still holds the last applied checked value, so a mismatch means checked has
      // changed since the previous call.
      if (chipView.isSelected() != isChecked()) {
        // check / uncheck in progress
        float targetIconScale = isChecked() && checkable ? 1.0f : 0.0f;
        iconView.animate().scaleX(targetIconScale).scaleY(targetIconScale).setDuration(animDuration).start();

        // Colours run from the old state to the new one; for example, becoming checked goes from
        // the unchecked to the checked text colour. The "textColor" property drives
        // TextView.setTextColor(int).
        final int startTextColor = isChecked() ? uncheckedTextColor : checkedTextColor;
        final int endTextColor = isChecked() ? checkedTextColor : uncheckedTextColor;
        ObjectAnimator colorAnimator = ObjectAnimator
            .ofArgb(titleView, "textColor", startTextColor, endTextColor);
        colorAnimator.setDuration(titleView.getResources()
            .getInteger(android.R.integer.config_shortAnimTime));
        colorAnimator.start();

        final int oldColor = isChecked() ? uncheckedIconTint : checkedIconTint;
        final int newColor = isChecked() ? checkedIconTint : uncheckedIconTint;

        // Applies each animated ARGB value as the icon tint.
        Function1<ValueAnimator, Unit> listener =
            new Function1<ValueAnimator, Unit>() {
              @Override
              public Unit invoke(ValueAnimator animation) {
                iconView.setImageTintList(ColorStateList.valueOf((Integer) animation.getAnimatedValue()));
                return Unit.INSTANCE;
              }
            };

        ValueAnimator tintAnimator = ValueAnimator.ofArgb(oldColor, newColor);
        tintAnimator.setDuration(iconView.getResources().getInteger(android.R.integer.config_shortAnimTime));
        tintAnimator.addUpdateListener(new ColorAnimationListener(1, listener));
        tintAnimator.start();

        // Progress runs 0 to 1 when becoming checked and 1 to 0 otherwise. It is stored on the
        // drawable so its running state can be checked elsewhere in this class.
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(isChecked() ? 0.0f : 1.0f, isChecked() ? 1.0f : 0.0f);
        background.progressAnimator = progressAnimator;
        progressAnimator.addUpdateListener(new DrawableUpdateListener(1, background));
        background.progressAnimator.setDuration(background.duration);
        background.progressAnimator.start();
      }
    } else if (!(animator != null && animator.isRunning())) {
      // without animations
      spacerView.getLayoutParams().width = checkable ? toWidth : fromWidth;
      spacerView.requestLayout();

      float targetIconScale = isChecked() && checkable ? 1.0f : 0.0f;
      iconView.setScaleX(targetIconScale);
      iconView.setScaleY(targetIconScale);
      titleView.setTextColor(isChecked() ? checkedTextColor : uncheckedTextColor);
      iconView.setImageTintList(ColorStateList.valueOf(isChecked() ? checkedIconTint : uncheckedIconTint));
      background.progress = isChecked() ? 1.0f : 0.0f;
      background.invalidateSelf();
    }
    // Recording checked here lets the next animated call detect a checked change.
    chipView.setSelected(isChecked());

    /* keep track of this state to detect changes for animation */
    previousCheckable = checkable;
  }

  /**
   * The parameter sets checkable, not checked. An unchanged value does nothing, and a change
   * always animates.
   */
  public final void setCheckable(boolean checked) {
    if (this.checkable != checked) {
      this.checkable = checked;
      updateState(true);
    }
  }

  public final void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
    this.onCheckedChangeListener = onCheckedChangeListener;
  }

  @Override
  public final boolean isChecked() {
    return checked;
  }

  @Override
  public void setChecked(boolean checked) {
    setCheckedState(checked, true, true);
  }

  @Override public final void toggle() {
    setChecked(!isChecked());
  }

  public final void setTitle(String title) {
    titleView.setText(title);
  }

  /**
   * Has no effect when the value is unchanged. The notifying flag blocks nested reports: if the
   * listener changes the state itself, that change still updates the views but is not reported
   * again.
   */
  public final void setCheckedState(boolean checked, boolean notify, boolean animate) {
    if (this.checked != checked) {
      this.checked = checked;
      updateState(animate);
      if (!notifying && notify) {
        notifying = true;

        OnCheckedChangeListener listener = onCheckedChangeListener;
        if (listener != null) {
          listener.onCheckedChanged(this, this.checked);
        }

        notifying = false;
      }
    }
  }

  /**
   * Wraps a Kotlin function as the listener and replaces any listener set before, since there is
   * only one slot.
   */
  public final void setOnCheckedChangeListener(
      Function2<? super CheckableChipView, ? super Boolean, Unit> callback) {
    this.onCheckedChangeListener = new CheckedChangeCallbackAdapter(callback);
  }
}
