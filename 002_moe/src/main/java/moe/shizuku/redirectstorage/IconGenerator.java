/*
 * Draws app icons into square ARGB bitmaps of one fixed size, reusing a single Canvas and Rect.
 * Adaptive icons are inset by padding derived from the scale. Other drawables are fitted by aspect
 * ratio and scaled around the center. Either way the drawable's own bounds are restored
 * afterwards. The shape analyzer is built on first request. Because the canvas and bounds are
 * shared fields, one instance must not render from two threads at once.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class IconGenerator implements AutoCloseable {

    /**
     * Adaptive icons exist from API 26, so on older devices every drawable takes the aspect-fit
     * path.
     */
    public static final boolean IS_ADAPTIVE_ICON_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final int BACKGROUND_COLOR = Color.rgb(245, 245, 245);

    public final Context context;
    public final boolean themed;
    public final int iconSize;
    public final PackageManager packageManager;
    public final ArcMeasureCache bitmapPool;
    public final Canvas canvas;
    public final Rect bounds = new Rect();
    public boolean closed;
    public IconShapeAnalyzer iconCache;
    public Drawable fallbackIcon;
    public ShadowRenderer badgeDrawer;
    public int cachedIconPoolSize = -1;

    public static final class SquareBitmapDrawable extends BitmapDrawable {

        public SquareBitmapDrawable(Bitmap bitmap) {
            super(null, bitmap);
        }

        @Override
        public final int getIntrinsicHeight() {
            return getBitmap().getWidth();
        }

        @Override
        public final int getIntrinsicWidth() {
            return getBitmap().getWidth();
        }
    }

    public IconGenerator(Context context, int iconSize) {
        // Keeps the application context so the generator does not hold a reference to a
        // shorter-lived context.
        this.context = context.getApplicationContext();
        this.themed = true;
        this.iconSize = iconSize;
        packageManager = this.context.getPackageManager();
        bitmapPool = new ArcMeasureCache();
        canvas = new Canvas();
        // The filter clears DITHER and sets FILTER_BITMAP on every draw through this canvas, so
        // scaled bitmaps are smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(BACKGROUND_COLOR);
        Resources res = context.getResources();
        float mDensity = res.getDisplayMetrics().density;
        float textHeight = 20f;
        textPaint.setTextSize(textHeight * mDensity);

        cachedIconPoolSize = -1;
        closed = false;
    }

    /**
     * Only resets the two fields to their constructor values.
     */
    @Override
    public final void close() {
        cachedIconPoolSize = -1;
        closed = false;
    }

    public final IconShapeAnalyzer getIconCache() {
        // Built on the first call and reused afterwards; the check has no locking.
        if (iconCache == null) {
            iconCache = new IconShapeAnalyzer(iconSize, context, themed);
        }
        return iconCache;
    }

    /**
     * Creates a new icon bitmap normalized to the predefined intrinsic icon size.
     *
     * @param icon The icon to draw
     * @param scale Additional scaling to be applied to the icon.
     */
    public final Bitmap createIconBitmap(Drawable icon, float scale) {
        // The bitmap is allocated before the null check, so a null icon returns a fully
        // transparent square iconSize pixels wide.
        Bitmap result = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        if (icon == null) {
            return result;
        }

        Canvas canvas = this.canvas;
        // The shared canvas is pointed at the new bitmap here and detached at the end, so it does
        // not keep the bitmap referenced.
        canvas.setBitmap(result);

        Rect oldBounds = icon.getBounds();
        // getBounds returns the drawable's live rect, which setBounds below overwrites, so it is
        // copied into the field and restored at the end.
        bounds.set(oldBounds);
        if (IS_ADAPTIVE_ICON_SUPPORTED && icon instanceof AdaptiveIconDrawable) {
            // Padding is the larger of about 1% of the size rounded up and half the space the
            // scale frees. Example: iconSize 100, scale 0.9 gives max(2, 5) = 5, so the icon is
            // drawn 90 px square, offset by 5. A scale above 1 makes the second term negative, so
            // the minimum padding applies.
            int padding = Math.max(
                    (int) Math.ceil(0.010416667F * iconSize),
                    Math.round(iconSize * (1 - scale) / 2)
                    );
            int size = iconSize - 2 * padding;
            icon.setBounds(0, 0, size, size);
            // The translation is undone right after drawing so the shared canvas returns to its
            // origin for the next call.
            canvas.translate(padding, padding);
            if (icon instanceof IconHelper.SelfDrawing) {
                ((IconHelper.SelfDrawing) icon).draw();
            } else {
                icon.draw(canvas);
            }
            canvas.translate(-padding, -padding);
        } else {
            if (icon instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable)icon;
                Bitmap b = bitmapDrawable.getBitmap();
                if (result != null) {
                    // A bitmap with no density gets the display's metrics as its target density,
                    // so its intrinsic size is scaled for the screen.
                    if (b.getDensity() == Bitmap.DENSITY_NONE) {
                        bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
                    }
                }
            }
            int width = iconSize;
            int height = iconSize;

            int iconWidth = icon.getIntrinsicWidth();
            int iconHeight = icon.getIntrinsicHeight();

            // Keeps the aspect ratio by shrinking the shorter side. Example: a 200x100 icon in a
            // 100 square has ratio 2.0 and height 50, so it is drawn 100x50 at top 25.
            // Non-positive intrinsic sizes fill the whole square.
            if (iconWidth > 0 && iconHeight > 0) {
                float ratio = (float)iconWidth / iconHeight;
                if (iconWidth > iconHeight) {
                    height = (int) (width / ratio);
                } else if (iconHeight > iconWidth) {
                    width = (int) (height * ratio);
                }
            }
            final int left = (iconSize - width) / 2;
            final int top = (iconSize - height) / 2;
            icon.setBounds(left, top, left + width, top + height);
            canvas.save();
            // Here scale works as a transform around the center, while the adaptive path turns it
            // into padding.
            canvas.scale(scale, scale, iconSize / 2, iconSize / 2);
            icon.draw(canvas);
            canvas.restore();
        }
        icon.setBounds(bounds);
        canvas.setBitmap(null);
        return result;
    }
}
