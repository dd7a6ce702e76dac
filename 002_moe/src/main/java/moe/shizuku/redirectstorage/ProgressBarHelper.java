/*
 * Rebuilds a ProgressBar's indeterminate and progress drawables so that bitmap layers are drawn as
 * bitmap-tiled rounded rectangles. applyDrawables reads both drawables from the view's attributes
 * and hands them to toRoundedDrawable. That method recurses through wrapping and layered drawables
 * and replaces each BitmapDrawable it reaches. Progress layers and animation frames are also
 * wrapped in a horizontal ClipDrawable, so the drawable level decides how much of the bar shows.
 */
package moe.shizuku.redirectstorage;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

public class ProgressBarHelper {

    /**
     * Index 0 is read as the indeterminate drawable and index 1 as the progress drawable, so the
     * order here must match the getDrawable calls.
     */
    public static final int[] PROGRESS_ATTRS = {android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};

    public final ProgressBar progressBar;
    public Bitmap cachedBitmap;

    public ProgressBarHelper(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public final Drawable toRoundedDrawable(Drawable drawable, boolean animation) {
        if (drawable instanceof WrappingDrawable) {
            WrappingDrawable p = (WrappingDrawable) drawable;
            Drawable inner = p.getWrappedDrawable();
            if (inner != null) {
                // A wrapper is changed in place, and the wrapper itself is then returned through
                // the final return.
                p.setWrappedDrawable(toRoundedDrawable(inner, animation));
            }
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int size = layerDrawable.getNumberOfLayers();
            Drawable[] photos = new Drawable[size];
            for (int i = 0; i < size; ++i) {
                int id = layerDrawable.getId(i);
                // Only the progress and secondaryProgress layers get clipping; other layers, such
                // as a background, are rounded but always drawn in full.
                photos[i] = toRoundedDrawable(layerDrawable.getDrawable(i), id == android.R.id.progress || id == android.R.id.secondaryProgress);
            }

            LayerDrawable clone = new LayerDrawable(photos);
            for (int i = 0; i < size; i++) {
                // Ids and layer geometry are copied because the new LayerDrawable starts with
                // defaults, and ProgressBar finds its progress layers by id.
                clone.setId(i, layerDrawable.getId(i));
                clone.setLayerGravity(i, layerDrawable.getLayerGravity(i));
                clone.setLayerWidth(i, layerDrawable.getLayerWidth(i));
                clone.setLayerHeight(i, layerDrawable.getLayerHeight(i));
                clone.setLayerInsetLeft(i, layerDrawable.getLayerInsetLeft(i));
                clone.setLayerInsetRight(i, layerDrawable.getLayerInsetRight(i));
                clone.setLayerInsetTop(i, layerDrawable.getLayerInsetTop(i));
                clone.setLayerInsetBottom(i, layerDrawable.getLayerInsetBottom(i));
                clone.setLayerInsetStart(i, layerDrawable.getLayerInsetStart(i));
                clone.setLayerInsetEnd(i, layerDrawable.getLayerInsetEnd(i));
            }
            return clone;
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmap = (BitmapDrawable) drawable;
            Bitmap bitmap1 = bitmap.getBitmap();
            // Only the first bitmap seen is cached; later calls leave cachedBitmap as it is.
            if (cachedBitmap == null) {
                cachedBitmap = bitmap1;
            }
            // The eight values are the x and y radii of the four corners, 5 each.
            RoundRectShape c = new RoundRectShape(new float[]{5, 5, 5, 5, 5, 5, 5, 5}, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(c);
            Shader.TileMode tileMode = Shader.TileMode.REPEAT;
            // The bitmap repeats along the bar, and its edge pixels stretch vertically.
            BitmapShader shader = new BitmapShader(bitmap1, tileMode, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(shader);
            shapeDrawable.getPaint().setColorFilter(bitmap.getPaint().getColorFilter());
            return animation ? new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL) : shapeDrawable;
        }
        // Drawables of any other type pass through unchanged.
        return drawable;
    }

    public void applyDrawables(AttributeSet attrs, int defStyleAttr) {
        ProgressBar view = progressBar;

        StyledAttributes a = StyledAttributes.obtain(view.getContext(), attrs, PROGRESS_ATTRS, defStyleAttr);
        Drawable indeterminate = a.getDrawable(0);
        if (indeterminate != null) {
            if (indeterminate instanceof AnimationDrawable) {
                AnimationDrawable animation = (AnimationDrawable) indeterminate;
                int count = animation.getNumberOfFrames();
                AnimationDrawable newAnimation = new AnimationDrawable();
                newAnimation.setOneShot(animation.isOneShot());
                for (int i = 0; i < count; i++) {
                    Drawable frame = toRoundedDrawable(animation.getFrame(i), true);
                    // Level 10000 is the maximum, so each clipped frame shows in full.
                    frame.setLevel(10000);
                    newAnimation.addFrame(frame, animation.getDuration(i));
                }
                newAnimation.setLevel(10000);
                indeterminate = newAnimation;
            }
            view.setIndeterminateDrawable(indeterminate);
        }

        Drawable progress = a.getDrawable(1);
        if (progress != null) {
            view.setProgressDrawable(toRoundedDrawable(progress, false));
        }
        a.recycle();
    }
}
