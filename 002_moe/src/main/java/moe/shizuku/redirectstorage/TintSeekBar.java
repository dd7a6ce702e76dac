/*
 * Seek bar that applies a tint at construction and hands tick-mark drawing to a SeekBarHelper.
 * Drawable state changes and state jumps are forwarded to the helper's tick mark, and onDraw draws
 * the tick marks after the normal bar.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

public final class TintSeekBar extends SeekBar {

    public final SeekBarHelper helper;

    public TintSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.seekBarStyle);
        TintHelper.applyTint(this, getContext());
        helper = new SeekBarHelper(this);
        helper.applyDrawables(attrs, R.attr.seekBarStyle);
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        SeekBarHelper seekBarHelper = helper;
        Drawable tickMark = seekBarHelper.tickMark;
        if (tickMark != null && tickMark.isStateful()) {
            View view = seekBarHelper.view;
            // setState returns true only when the drawable's appearance changed, so the view is
            // redrawn only then.
            if (tickMark.setState(view.getDrawableState())) {
                view.invalidateDrawable(tickMark);
            }
        }
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable tickMark = helper.tickMark;
        if (tickMark != null) {
            tickMark.jumpToCurrentState();
        }
    }

    @Override
    public final synchronized void onDraw(Canvas c) {
        super.onDraw(c);
        // Drawn after super.onDraw so the tick marks appear on top of the track.
        helper.drawTickMarks(c);
    }
}
