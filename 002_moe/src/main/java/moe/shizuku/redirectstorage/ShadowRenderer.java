/*
 * drawShadow extracts the bitmap's alpha through the blur filter it is passed and draws that mask
 * twice, faint at its offset, then darker and shifted down, before drawing the bitmap opaque at
 * the origin. It is synchronized because every call changes the two shared Paint fields.
 */
package moe.shizuku.redirectstorage;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Renders a blurred shadow of a bitmap, then the bitmap itself, to a canvas.
 */
public final class ShadowRenderer {

    public final int shadowRadius;
    public final Paint maskPaint;
    public final Paint shadowPaint;
    public final BlurMaskFilter blurFilter;

    public ShadowRenderer(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The blur radius is shadowRadius / 96, so a radius of 48 gives 0.5 px.
        blurFilter = new BlurMaskFilter(1f / 96f * shadowRadius, BlurMaskFilter.Blur.NORMAL);
    }

    public final synchronized void drawShadow(Bitmap bitmap, BlurMaskFilter blurFilter, Canvas canvas) {
        int[] offset = new int[2];

        maskPaint.setMaskFilter(blurFilter);
        // The blur can spread past the bitmap's edges, so offset receives where the mask must be
        // placed relative to the bitmap.
        Bitmap shadowBitmap = bitmap.extractAlpha(maskPaint, offset);

        // 120 / 4 gives alpha 30 for the wide faint layer; the shifted layer below uses 61.
        shadowPaint.setAlpha(120 / 4);
        canvas.drawBitmap(shadowBitmap, offset[0], offset[1], shadowPaint);

        shadowPaint.setAlpha(61);
        // The downward shift is shadowRadius / 48, so a radius of 48 moves it 1 px.
        canvas.drawBitmap(shadowBitmap, offset[0], offset[1] + shadowRadius * (1f / 48f), shadowPaint);

        shadowPaint.setAlpha(0xff);
        canvas.drawBitmap(bitmap, 0f, 0f, shadowPaint);
    }
}
