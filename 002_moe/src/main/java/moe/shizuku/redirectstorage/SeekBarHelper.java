/*
 * Adds tick-mark support to ProgressBarHelper for a SeekBar. applyDrawables reads the thumb, tick
 * mark and tick tint attributes. setTickMark attaches the tick drawable, and applyTickMarkTint
 * tints a mutated copy of it. drawTickMarks paints one tick per step across the bar's content
 * width. The has flags record which tint attributes were given, so nothing is tinted when neither
 * was set.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public final class SeekBarHelper extends ProgressBarHelper {

    public final SeekBar seekBar;
    /**
     * Null when no tick mark is set. Replaced only through setTickMark, which detaches the old
     * drawable's callback.
     */
    public Drawable tickMark;

    /**
     * Set only when the matching attribute is present, so an unset tint or mode is not applied.
     */
    public boolean hasTickTint = false;
    public boolean hasTickTintMode = false;
    public ColorStateList tickTintList = null;
    public PorterDuff.Mode tickTintMode = null;

    public SeekBarHelper(SeekBar irritatedProgressBar) {
        super(irritatedProgressBar);
        seekBar = irritatedProgressBar;
    }

    // Tints a mutated copy of the tick mark with the tint list and tint mode that were set.
    public final void applyTickMarkTint() {
        if (tickMark != null && (hasTickTint || hasTickTintMode)) {
            // mutate() keeps the tint from spreading to other drawables that share the same
            // constant state.
            tickMark = tickMark.mutate();

            if (hasTickTint) {
                DrawableHelper.TintListCompat.setTintList(tickMark, tickTintList);
            }
            if (hasTickTintMode) {
                DrawableHelper.TintListCompat.setTintMode(tickMark, tickTintMode);
            }

            // The drawable (or one of its children) may not have been
            // stateful before applying the tint, so let's try again.
            if (tickMark.isStateful()) {
                tickMark.setState(seekBar.getDrawableState());
            }
        }
    }

    public final void drawTickMarks(Canvas canvas) {
        if (tickMark != null) {
            // Ticks are drawn only when max is above 1. A max of 4 gives 5 ticks, at steps 0
            // through 4.
            final int count = seekBar.getMax();
            if (count > 1) {
                final int w = tickMark.getIntrinsicWidth();
                final int h = tickMark.getIntrinsicHeight();
                // A negative intrinsic size means the drawable has none, so a half size of 1 is
                // used, giving 2x2 bounds. The bounds are centred on the origin so each translate
                // puts a tick's centre on its step.
                final int halfW = w >= 0 ? w / 2 : 1;
                final int halfH = h >= 0 ? h / 2 : 1;
                tickMark.setBounds(-halfW, -halfH, halfW, halfH);

                // The content width is divided by the step count: width 210 with 5px padding on
                // each side over max 4 gives 50px between ticks.
                float spacing =
                        (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight())
                                / (float) count;

                // Saving and restoring keeps the translations below from moving anything drawn
                // after the ticks.
                final int saveCount = canvas.save();
                canvas.translate(seekBar.getPaddingLeft(), seekBar.getHeight() / 2);
                // The bound is <= so both ends of the track get a tick.
                for (int i = 0; i <= count; i++) {
                    tickMark.draw(canvas);
                    canvas.translate(spacing, 0);
                }
                canvas.restoreToCount(saveCount);
            }
        }
    }

    @Override
    public final void applyDrawables(AttributeSet attrs, int defStyleAttr) {
        super.applyDrawables(attrs, defStyleAttr);

        Context context = seekBar.getContext();
        StyledAttributes obtainStyledAttributes =
                StyledAttributes.obtainStyledAttributes(
                        context, attrs, R.styleable.AppCompatSeekBar, defStyleAttr);

        ViewCompatHelper.saveAttributeData(seekBar, seekBar.getContext(), R.styleable.AppCompatSeekBar, attrs, obtainStyledAttributes.typedArray, defStyleAttr);
        Drawable drawable = obtainStyledAttributes.getDrawable(R.styleable.AppCompatSeekBar_android_thumb);
        // The thumb is replaced only when the style supplies one; otherwise the SeekBar keeps its
        // own.
        if (drawable != null) {
            seekBar.setThumb(drawable);
        }

        // setTickMark runs before the tint attributes are read, so its own applyTickMarkTint sees
        // flags that are still false for this style. The call at the end applies the tint once the
        // flags are known.
        setTickMark(obtainStyledAttributes.getDrawableFrom(R.styleable.AppCompatSeekBar_tickMark));

        if (obtainStyledAttributes.hasValue(R.styleable.AppCompatSeekBar_tickMarkTintMode)) {
            // The raw int is read with -1 as its default, and the current tickTintMode is passed
            // along with it.
            tickTintMode = TintModeParser.parseTintMode(obtainStyledAttributes.getInt(R.styleable.AppCompatSeekBar_tickMarkTintMode, -1), tickTintMode);
            hasTickTintMode = true;
        }
        if (obtainStyledAttributes.hasValue(R.styleable.AppCompatSeekBar_tickMarkTint)) {
            tickTintList = obtainStyledAttributes.getColorStateList(R.styleable.AppCompatSeekBar_tickMarkTint);
            hasTickTint = true;
        }
        // All needed values have been copied out by now, so the attributes are recycled before the
        // tint is applied.
        obtainStyledAttributes.recycle();

        applyTickMarkTint();
    }

    private void setTickMark(Drawable tickMark) {
        // Detaching the old drawable stops it from invalidating the seek bar after it is replaced.
        if (this.tickMark != null) {
            this.tickMark.setCallback(null);
        }

        this.tickMark = tickMark;
        if (tickMark != null) {
            tickMark.setCallback(seekBar);
            DrawableHelper.TintCompat.setTint(tickMark, ViewCompatHelper.LayoutApi.getTintColor(seekBar));
            // Copies the seek bar's current state so the new drawable shows the right state before
            // its first draw.
            if (tickMark.isStateful()) {
                tickMark.setState(seekBar.getDrawableState());
            }
            applyTickMarkTint();
        }
        // Invalidates even when the tick mark is cleared, so the old ticks disappear.
        seekBar.invalidate();
    }
}
