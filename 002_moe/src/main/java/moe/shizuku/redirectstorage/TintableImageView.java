/*
 * ImageView that keeps background and image tints through a BackgroundTintHelper and an
 * ImageTintHelper, both of which load their first values from the XML attributes in the
 * constructor. Each setter that changes the background or the image tells the matching helper, so
 * the tint is applied again. drawableStateChanged reapplies both tints. The view also carries a
 * drawable's level across setImageDrawable until setImageLevel is first called.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView {
    public final BackgroundTintHelper backgroundHelper;
    public final ImageTintHelper imageHelper;

    /**
     * Set to true by the first setImageLevel call and never cleared in this class; from then on,
     * setImageDrawable stops saving and restoring the level.
     */
    public boolean levelChanged = false;

    public TintableImageView(Context context) {
        // Passes null attributes and a default style of 0, so the helpers start from their
        // defaults.
        this(context, null, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int i) {
        // Nothing may come before a super call, so ensureCompatInit runs CompatInit.ensureInit
        // inside the argument expression, before ImageView's constructor.
        super(ensureCompatInit(context), attrs, i);
        ViewCompatHelper.bind(this, getContext());
        backgroundHelper = new BackgroundTintHelper(this);
        backgroundHelper.loadFromAttributes(attrs, i);
        imageHelper = new ImageTintHelper(this);
        imageHelper.loadFromAttributes(attrs, i);
    }

    private static Context ensureCompatInit(Context context) {
        CompatInit.ensureInit(context);
        return context;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // The helper fields are assigned after super returns, so a call made during ImageView's
        // own construction sees null helpers and is skipped.
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundDrawable();
        }
    }

    public void setSupportBackgroundTintList(ColorStateList tint) {
        if (backgroundHelper != null) {
            backgroundHelper.setTintList(tint);
        }
    }

    public ColorStateList getSupportBackgroundTintList() {
        return backgroundHelper != null ? backgroundHelper.getTintList() : null;
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (backgroundHelper != null) {
            backgroundHelper.setTintMode(tintMode);
        }
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return backgroundHelper != null ? backgroundHelper.getTintMode() : null;
    }

    public void setSupportImageTintList(ColorStateList tint) {
        if (imageHelper != null) {
            // The TintState is created on first use. hasTintList records that a tint list was set
            // on purpose, even a null one.
            if (imageHelper.imageTint == null) {
                imageHelper.imageTint = new TintState();
            }
            TintState tintState = imageHelper.imageTint;
            tintState.tintList = tint;
            tintState.hasTintList = true;
            imageHelper.applyImageTint();
        }
    }

    /**
     * Returns null both when the helper is missing and when no image tint was ever set.
     */
    public ColorStateList getSupportImageTintList() {
        ColorStateList tintList = null;
        if (imageHelper != null) {
            TintState tintState = imageHelper.imageTint;
            if (tintState != null) {
                tintList = tintState.tintList;
            }
        }
        return tintList;
    }

    public void setSupportImageTintMode(PorterDuff.Mode tintMode) {
        if (imageHelper != null) {
            if (imageHelper.imageTint == null) {
                imageHelper.imageTint = new TintState();
            }
            TintState tintState = imageHelper.imageTint;
            tintState.tintMode = tintMode;
            tintState.hasTintMode = true;
            imageHelper.applyImageTint();
        }
    }

    public PorterDuff.Mode getSupportImageTintMode() {
        PorterDuff.Mode tintMode = null;
        if (imageHelper != null) {
            TintState tintState = imageHelper.imageTint;
            if (tintState != null) {
                tintMode = tintState.tintMode;
            }
        }
        return tintMode;
    }

    @Override
    public final boolean hasOverlappingRendering() {
        // A RippleDrawable background always gives false; otherwise the answer comes from
        // ImageView.
        return !(imageHelper.view.getBackground() instanceof RippleDrawable) && super.hasOverlappingRendering();
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (imageHelper != null) {
            imageHelper.applyImageTint();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Keep hold of the current level and set it back later
        if (imageHelper != null && drawable != null && !levelChanged) {
            // Example: a drawable that arrives with level 3 stores 3 here, and after the tint is
            // applied the view's drawable is set back to level 3. A null drawable leaves the saved
            // level unchanged.
            imageHelper.level = drawable.getLevel();
        }

        super.setImageDrawable(drawable);

        if (imageHelper != null) {
            imageHelper.applyImageTint();

            // Set the drawable's level
            if (!levelChanged && imageHelper.view.getDrawable() != null) {
                imageHelper.view.getDrawable().setLevel(imageHelper.level);
            }
        }
    }

    @Override
    public void setImageLevel(int level) {
        super.setImageLevel(level);
        levelChanged = true;
    }

    @Override
    public void setImageResource(int resId) {
        if (imageHelper != null) {
            imageHelper.setImageResourceInternal(resId);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (imageHelper != null) {
            imageHelper.applyImageTint();
        }
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        if (backgroundHelper != null) {
            backgroundHelper.applySupportBackgroundTint();
        }
        if (imageHelper != null) {
            imageHelper.applyImageTint();
        }
    }
}
