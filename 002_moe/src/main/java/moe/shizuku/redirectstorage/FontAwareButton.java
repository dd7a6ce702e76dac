/*
 * Provides a Material button that passes every typeface set on it through a shared helper. The
 * helper first normalizes the typeface before the superclass applies it, then receives the
 * original typeface to apply fake bold to this view. Both overloads follow this order.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

public final class FontAwareButton extends MaterialButton {

    public static final TypefaceHelper fontHelper = TypefaceHelper.INSTANCE;

    @Override
    public void setTypeface(Typeface typeface) {
        fontHelper.getClass();
        super.setTypeface(TypefaceHelper.normalizeTypeface(typeface));
        // The original typeface is passed here, not the normalized one, so the helper still sees
        // the requested weight.
        TypefaceHelper.applyFakeBold(this, typeface);
    }

    @Override
    public final void setTypeface(Typeface typeface, int style) {
        fontHelper.getClass();
        super.setTypeface(TypefaceHelper.normalizeTypeface(typeface), style);
        TypefaceHelper.applyFakeBold(this, typeface);
    }

    public FontAwareButton(Context context, AttributeSet attrs) {
        // Uses the Material button style attribute as the default style for attributes the layout
        // omits.
        super(context, attrs, com.google.android.material.R.attr.materialButtonStyle);
    }
}
