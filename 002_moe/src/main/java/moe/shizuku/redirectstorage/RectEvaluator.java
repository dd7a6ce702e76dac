/*
 * Interpolates between two Rects for animations and clips each intermediate frame to a fixed clip
 * rect. The same Rect instance is filled and returned on every call, so callers must copy it to
 * keep a value.
 */
package moe.shizuku.redirectstorage;

import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.graphics.Rect;

public final class RectEvaluator implements TypeEvaluator {

    public final Rect tempRect = new Rect();
    public final Rect clipRect;

    public RectEvaluator(Rect clipRect) {
        this.clipRect = clipRect;
    }

    @Override
    @SuppressLint("CheckResult")
    public final Object evaluate(float t, Object fromObj, Object toObj) {
        Rect from = (Rect) fromObj;
        Rect to = (Rect) toObj;
        // Example: left going from 0 to 100 at t=0.25 gives 25, and the int cast truncates toward
        // zero.
        tempRect.left = from.left + (int) ((to.left - from.left) * t);
        tempRect.top = from.top + (int) ((to.top - from.top) * t);
        tempRect.right = from.right + (int) ((to.right - from.right) * t);
        tempRect.bottom = from.bottom + (int) ((to.bottom - from.bottom) * t);
        // If the rects don't overlap, setIntersect returns false and leaves tempRect unclipped.
        tempRect.setIntersect(clipRect, tempRect);
        return tempRect;
    }
}
