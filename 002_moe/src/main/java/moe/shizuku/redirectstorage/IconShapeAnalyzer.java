/*
 * Works out how far an app icon should be scaled down so that its visible shape matches a
 * reference fill. For an adaptive icon, calculateIconScore measures the mask area. For any other
 * drawable, it draws the drawable into a reused alpha-only bitmap, records each row's first and
 * last inked column, smooths those edges, sums the area they enclose and hands the result to
 * scaleFactor. The bitmap, pixel array, row arrays, bounds and paints are shared mutable state,
 * which is why calculateIconScore is synchronized. isNearlyEmpty depends on the bounds and the
 * drawing that calculateIconScore leaves behind.
 */
package moe.shizuku.redirectstorage;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class IconShapeAnalyzer {

    public final int size;
    public final Bitmap bitmap;
    public final Canvas canvas;
    public final byte[] pixels;

    public final float[] rowStarts;
    public final float[] rowEnds;
    public final Rect bounds;
    public final RectF insets;
    public final Paint fillPaint;
    public final Paint strokePaint;
    public final Path scratchPath;
    public final Matrix matrix;
    public float cachedRatio;
    public final boolean measureFill;

    public IconShapeAnalyzer(int iconSize, Context ctx, boolean measureFillRatio) {
        // The working bitmap is twice the requested size on each side; for example, 48 gives
        // 96x96.
        size = 2 * iconSize;
        // ALPHA_8 keeps one byte per pixel, matching the size*size byte array that the pixels are
        // copied into.
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ALPHA_8);
        canvas = new Canvas(bitmap);
        pixels = new byte[size * size];
        // For each row, these hold the first and last inked x, or -1 when the row has no ink.
        rowStarts = new float[size];
        rowEnds = new float[size];
        bounds = new Rect();
        insets = new RectF();

        fillPaint = new Paint();
        fillPaint.setColor(0xFFFF0000);
        fillPaint.setStyle(Paint.Style.FILL);
        // With XOR, drawing the path over the icon clears pixels that are inked in both and inks
        // pixels that are inked in only one, leaving the difference between the two shapes.
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

        float density = ctx.getResources().getDisplayMetrics().density;
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(2 * density);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFF000000);
        // CLEAR erases a band of about 2dp along the outline, so small edge mismatches are not
        // counted as differences.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        scratchPath = new Path();
        matrix = new Matrix();
        cachedRatio = 0f;
        measureFill = measureFillRatio;
    }

    @TargetApi(26)
    public static float adaptiveIconRatio(Drawable d, int pixelSize, RectF outInsets) {
        Rect savedBounds = new Rect(d.getBounds());
        d.setBounds(0, 0, pixelSize, pixelSize);
        Path mask = ((AdaptiveIconDrawable) d).getIconMask();
        Region clip = new Region(0, 0, pixelSize, pixelSize);
        Region maskRegion = new Region();
        maskRegion.setPath(mask, clip);
        Rect maskBounds = maskRegion.getBounds();
        int area = 0;
        RegionIterator iter = new RegionIterator(maskRegion);
        Rect tmp = new Rect();
        while (iter.next(tmp)) {
            area += tmp.width() * tmp.height();
        }
        // The insets are fractions of pixelSize; for example, a mask whose left edge is at 8 in a
        // 96 square gives a left inset of about 0.083.
        if (outInsets != null) {
            outInsets.set(
                    maskBounds.left / (float) pixelSize,
                    maskBounds.top / (float) pixelSize,
                    1f - maskBounds.right / (float) pixelSize,
                    1f - maskBounds.bottom / (float) pixelSize);
        }
        // Puts back the caller's bounds, because the same drawable may be drawn elsewhere.
        d.setBounds(savedBounds);
        // Passing the area as both area and maskArea makes the fill ratio exactly 1.
        return scaleFactor(area, area, pixelSize * pixelSize);
    }

    /**
     * Returns the linear factor that brings the inked share of the bitmap down to the reference
     * fill, or 1 if it is already at or below it. Example: area 7000, maskArea 9000 and bitmapArea
     * 9216 give a fillRatio of 0.778, which is below 0.785, so ref is 0.6597; pixelFill is 0.7595,
     * so the result is sqrt(0.8686) ≈ 0.932.
     */
    public static float scaleFactor(float area, float maskArea, float bitmapArea) {
        float fillRatio = area / maskArea;
        float ref = fillRatio < 0.7853982f
                ? 0.6597222f
                : CurveMath.evaluate(1f, fillRatio, 0.040449437f, 0.6510417f);
        float pixelFill = area / bitmapArea;
        // A square root is needed because scaling both sides by k scales the area by k².
        return pixelFill > ref ? (float) Math.sqrt(ref / pixelFill) : 1f;
    }

    /**
     * Redraws the edge samples between from and to as straight segments joining the kept points,
     * skipping entries at -1 or below. When a new slope bends against direction (1 for left edges,
     * -1 for right edges), it walks segStart back to earlier points. This keeps the slopes
     * non-decreasing or non-increasing, so inward notches in the outline are filled in.
     */
    public static void smoothEdges(float[] values, int direction, int from, int to) {
        // Holds the slope given to each index so that backtracking can compare against earlier
        // segments.
        float[] slopes = new float[values.length - 1];
        int segStart = -1;
        float prevSlope = Float.MAX_VALUE;
        for (int x = 1 + from; x <= to; x++) {
            if (values[x] <= -1f) {
                continue;
            }
            // The first valid point after from starts its segment at from itself.
            if (prevSlope == Float.MAX_VALUE) {
                segStart = from;
            } else {
                float slope = (values[x] - values[segStart]) / (x - segStart) - prevSlope;
                if (direction * slope < 0f) {
                    while (segStart > from) {
                        segStart--;
                        slope = (values[x] - values[segStart]) / (x - segStart) - slopes[segStart];
                        if (direction * slope >= 0f) {
                            break;
                        }
                    }
                }
            }
            prevSlope = (values[x] - values[segStart]) / (x - segStart);
            // This also gives rows that were skipped for being empty a value on the line, so they
            // count toward the area afterwards.
            for (int y = segStart; y < x; y++) {
                slopes[y] = prevSlope;
                values[y] = values[segStart] + (y - segStart) * prevSlope;
            }
            segStart = x;
        }
    }

    /**
     * Returns a scale factor between 0 and 1. When outFlags is given and measureFill is set, it
     * also reports in outFlags[0] whether the ink matches maskPath.
     */
    public final synchronized float calculateIconScore(Drawable d, Path maskPath, boolean[] outFlags) {
        int drawW;
        int drawH;
        if (IconGenerator.IS_ADAPTIVE_ICON_SUPPORTED && d instanceof AdaptiveIconDrawable) {
            // The ratio is computed for the first adaptive drawable and then returned for every
            // later one, since cachedRatio is never reset.
            if (cachedRatio == 0f) {
                cachedRatio = adaptiveIconRatio(d, size, insets);
            }
            return cachedRatio;
        }
        drawW = d.getIntrinsicWidth();
        drawH = d.getIntrinsicHeight();
        // Oversized drawables are shrunk with their aspect ratio kept; for example, 200x100 with
        // size 96 becomes 96x48. A missing or oversized single dimension falls back to size.
        if (drawW > 0 && drawH > 0 && (drawW > size || drawH > size)) {
            int hi = Math.max(drawW, drawH);
            drawW = drawW * size / hi;
            drawH = drawH * size / hi;
        } else {
            if (drawW <= 0 || drawW > size) {
                drawW = size;
            }
            if (drawH <= 0 || drawH > size) {
                drawH = size;
            }
        }
        // Clears the previous icon so that old ink is not counted.
        bitmap.eraseColor(0);
        d.setBounds(0, 0, drawW, drawH);
        d.draw(canvas);
        ByteBuffer buf = ByteBuffer.wrap(pixels);
        ((Buffer) buf).rewind();
        bitmap.copyPixelsToBuffer(buf);
        float inkArea = 0f;
        int idx = 0;
        int top = -1;
        int bottom = -1;
        int left = size + 1;
        int right = -1;
        for (int y = 0; y < drawH; y++) {
            int rowStart = -1;
            int rowEnd = -1;
            for (int x = 0; x < drawW; x++) {
                // Only pixels with alpha above 40 count as ink, which ignores faint antialiasing.
                if ((pixels[idx] & 0xFF) > 40) {
                    if (rowStart == -1) {
                        rowStart = x;
                    }
                    rowEnd = x;
                }
                idx++;
            }
            // Skips the rest of the bitmap row, which is size wide, beyond the drawn width.
            idx += size - drawW;
            rowStarts[y] = rowStart;
            rowEnds[y] = rowEnd;
            if (rowStart != -1) {
                if (top == -1) {
                    top = y;
                }
                left = Math.min(left, rowStart);
                right = Math.max(right, rowEnd);
                bottom = y;
            }
        }
        // A fully transparent drawable gets no scaling.
        if (top == -1 || right == -1) {
            return 1f;
        }
        smoothEdges(rowStarts, 1, top, bottom);
        smoothEdges(rowEnds, -1, top, bottom);
        for (int y = 0; y < drawH; y++) {
            float s = rowStarts[y];
            if (s <= -1f) {
                continue;
            }
            // Each row adds its smoothed width, counting both end columns inclusively.
            inkArea = rowEnds[y] - s + 1f + inkArea;
        }
        bounds.left = left;
        bounds.right = right;
        bounds.top = top;
        bounds.bottom = bottom;

        if (outFlags != null && measureFill && outFlags.length > 0) {
            outFlags[0] = isNearlyEmpty(maskPath);
        }
        // The ink's bounding box acts as the mask area, and the drawn rectangle is the bitmap
        // area.
        return scaleFactor(
                inkArea,
                (1 + right - left) * (1 + bottom - top),
                drawW * drawH);
    }

    /**
     * Returns true when the ink's bounds are nearly square and the icon and maskPath differ on
     * fewer than 0.5% of the pixels inside those bounds.
     */
    public final boolean isNearlyEmpty(Path path) {
        float bboxRatio = Math.abs(bounds.width() / (float) bounds.height() - 1f);
        // If width and height differ by more than 5% relative to the height, no comparison is
        // made.
        if (bboxRatio > 0.05f) {
            return false;
        }

        matrix.reset();
        // Scales the path by the ink bounds and moves it to their corner, so a path spanning 0..1
        // exactly covers the ink.
        matrix.setScale(bounds.width(), bounds.height());
        matrix.postTranslate(bounds.left, bounds.top);
        Path tmp = scratchPath;
        path.transform(matrix, tmp);
        canvas.drawPath(tmp, fillPaint);
        canvas.drawPath(tmp, strokePaint);

        ByteBuffer buf = ByteBuffer.wrap(pixels);
        ((Buffer) buf).rewind();
        bitmap.copyPixelsToBuffer(buf);

        int lit = 0;
        int rowBase = bounds.top * size;
        // The stride skips from the right edge of the bounds to the start of the next row.
        int stride = size - bounds.right;
        for (int y = bounds.top; y < bounds.bottom; y++) {
            int idx = rowBase + bounds.left;
            for (int x = bounds.left; x < bounds.right; x++) {
                if ((pixels[idx] & 0xFF) > 40) {
                    lit++;
                }
                idx++;
            }
            rowBase = idx + stride;
        }
        return (float) lit / (bounds.width() * bounds.height()) < 0.005f;
    }
}
