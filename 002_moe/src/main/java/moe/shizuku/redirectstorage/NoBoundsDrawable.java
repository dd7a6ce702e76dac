/*
 * Wraps a drawable and overrides both setBounds overloads with empty bodies, so bounds given to
 * the wrapper change nothing; marked for Lollipop and later.
 */
package moe.shizuku.redirectstorage;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.appcompat.graphics.drawable.DrawableWrapperCompat;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class NoBoundsDrawable extends DrawableWrapperCompat {

    public NoBoundsDrawable(Drawable wrappee) {
        super(wrappee);
    }

    // Bounds are ignored: they are neither stored nor passed on.
    @Override
    public final void setBounds(Rect bounds) { }
    @Override
    public final void setBounds(int left, int top, int right, int bottom) { }
}
