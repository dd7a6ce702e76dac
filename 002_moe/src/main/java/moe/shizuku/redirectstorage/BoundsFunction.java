/*
 * Grows the captured Rect in place by the padding of each side whose flag is true, then returns
 * UnitInstance.INSTANCE; the Rect is never reset, so repeated calls add up.
 */
package moe.shizuku.redirectstorage;

import android.graphics.Rect;

public final class BoundsFunction implements QuintFunction<Padding, Boolean, Boolean, Boolean, Boolean, UnitInstance> {

    public final Rect rect;

    public BoundsFunction(Rect rect) {
        this.rect = rect;
    }

    @Override
    public final UnitInstance invoke(Padding padding, Boolean left, Boolean top, Boolean right, Boolean bottom) {
        Rect target = this.rect;
        int current = target.left;
        // Example: left 10, padding.left 8 and a true flag give 18; a false flag adds 0 and leaves
        // 10.
        int delta = left ? padding.left : 0;
        target.left = current + delta;
        current = target.top;
        delta = top ? padding.top : 0;
        target.top = current + delta;
        current = target.right;
        delta = right ? padding.right : 0;
        target.right = current + delta;
        current = target.bottom;
        delta = bottom ? padding.bottom : 0;
        target.bottom = current + delta;
        return UnitInstance.INSTANCE;
    }

}
