/*
 * Converts a Drawable to a Bitmap at the drawable's intrinsic size. A BitmapDrawable yields its
 * own bitmap. Any other drawable is drawn into a new ARGB_8888 bitmap, after its bounds are set
 * for a moment to the full bitmap, and its earlier bounds are then restored.
 */
package moe.shizuku.redirectstorage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Optional;

public final class DrawableUtils {
    public static Bitmap toBitmap(Drawable drawable) {
        int widthPx = drawable.getIntrinsicWidth();
        int heightPx = drawable.getIntrinsicHeight();
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (widthPx == drawable.getIntrinsicWidth() && heightPx == drawable.getIntrinsicHeight()) {
                bitmap = bitmapDrawable.getBitmap();
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), widthPx, heightPx, true);
            }
        } else {
            // The bounds are saved because setBounds below changes the drawable itself, and
            // restoring them leaves its placement as the caller had it.
            Rect bounds = drawable.getBounds();
            int oldLeft = bounds.left;
            int oldTop = bounds.top;
            int oldRight = bounds.right;
            int oldBottom = bounds.bottom;
            // createBitmap rejects sizes of zero or less, so a drawable reporting -1 for no
            // intrinsic size cannot be converted on this path.
            bitmap = Bitmap.createBitmap(widthPx, heightPx, (Bitmap.Config) Optional.ofNullable(null).orElse(Bitmap.Config.ARGB_8888));
            drawable.setBounds(0, 0, widthPx, heightPx);
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
            drawable.setBounds(oldLeft, oldTop, oldRight, oldBottom);
        }
        return bitmap;
    }
}
