/*
 * Returns one fixed corner size for any bounds, since getCornerSize ignores the rectangle.
 * Equality compares the float with ==, so a NaN size never equals itself.
 */
package moe.shizuku.redirectstorage;

import android.graphics.RectF;

import java.util.Arrays;

public final class AbsoluteCornerSize implements CornerSize
{
    public final float size;

    public AbsoluteCornerSize(final float size) {
        this.size = size;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AbsoluteCornerSize)) {
            return false;
        }
        final AbsoluteCornerSize absoluteCornerSize = (AbsoluteCornerSize)o;
        return this.size == absoluteCornerSize.size;
    }
    
    @Override
    public float getCornerSize(final RectF rectF) {
        return this.size;
    }
    
    @Override
    public int hashCode() {
        // The single boxed float gives Arrays.hashCode a result of 31 plus the Float hash code.
        return Arrays.hashCode(new Object[] { this.size });
    }
}
