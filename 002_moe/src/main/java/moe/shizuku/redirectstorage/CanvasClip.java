/*
 * A static helper that removes a rectangle from a canvas's clip region, so later drawing skips
 * that area.
 */
package moe.shizuku.redirectstorage;

import android.graphics.Canvas;
import android.graphics.RectF;

public final class CanvasClip {
    public static void clipOut(Canvas canvas, RectF rect) {
        canvas.clipOutRect(rect);
    }
}
