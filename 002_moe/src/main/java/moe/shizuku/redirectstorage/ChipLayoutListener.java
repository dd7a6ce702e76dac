/*
 * Layout listener that copies the chip view's new width into its ChipDrawable and redraws the
 * drawable, unless the drawable's progress animator is running.
 */
package moe.shizuku.redirectstorage;

import android.animation.ValueAnimator;
import android.view.View;

import moe.shizuku.redirectstorage.widget.CheckableChipView;

public final class ChipLayoutListener implements View.OnLayoutChangeListener {
    public final CheckableChipView chipView;

    public ChipLayoutListener(CheckableChipView chipView) {
        this.chipView = chipView;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Math.abs keeps the width non-negative whatever the order of the edges; left 10 and right
        // 110 give 100.
        int width = Math.abs(right - left);
        ChipDrawable chipDrawable = chipView.chipDrawable;
        chipDrawable.width = width;
        ValueAnimator animator = chipDrawable.progressAnimator;
        // Invalidation is skipped only while the animator exists and is running; when it is null
        // or stopped, this call redraws with the new width.
        if (animator == null || !animator.isRunning()) {
            chipDrawable.invalidateSelf();
        }
    }
}
