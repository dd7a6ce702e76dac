package moe.shizuku.redirectstorage;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

public final class FontAwareButton extends MaterialButton {

    public static final TypefaceUtils fontHelper = TypefaceUtils.INSTANCE;

    @Override
    public void setTypeface(Typeface typeface) {
        // getClass only forces a null check on fontHelper, since the helpers are static.
        fontHelper.getClass();
        super.setTypeface(TypefaceUtils.normalizeTypeface(typeface));
        // Fake bold is decided from the typeface as passed, not the normalized one.
        TypefaceUtils.applyFakeBold(this, typeface);
    }

    @Override
    public final void setTypeface(Typeface typeface, int style) {
        fontHelper.getClass();
        super.setTypeface(TypefaceUtils.normalizeTypeface(typeface), style);
        TypefaceUtils.applyFakeBold(this, typeface);
    }

    public FontAwareButton(Context context, AttributeSet attrs) {
        super(context, attrs, AttrIds.materialButtonStyle);
    }
}
