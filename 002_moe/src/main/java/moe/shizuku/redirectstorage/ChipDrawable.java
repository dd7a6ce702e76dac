package moe.shizuku.redirectstorage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The background of a checkable chip: a rounded fill in paint's colour that grows from the left
 * edge as progress goes from 0 (unchecked) to 1 (checked). width is the chip's laid-out width.
 */
public final class ChipDrawable extends Drawable {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final long duration;
    public ValueAnimator progressAnimator;
    public float progress;
    public int chipRadius;
    public float cornerRadius;
    public int width;

    public ChipDrawable(Context context) {
        duration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    @Override
    public void draw(Canvas canvas) {
        if (progress <= 0f) {
            return;
        }
        Rect bounds = getBounds();
        // the fill starts as the chip's round left end and ends as the whole chip
        float start = Math.min(chipRadius * 2, width);
        float right = bounds.left + start + (width - start) * progress;
        canvas.drawRoundRect(bounds.left, bounds.top, right, bounds.bottom, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
