package moe.shizuku.redirectstorage;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Helpers for setting typefaces.
 */
public final class TypefaceHelper {
    /**
     * Shared instance; every member shown here is static, so callers do not need it.
     */
    public static final TypefaceHelper INSTANCE = new TypefaceHelper();
    public static final Typeface SANS_SERIF = Typeface.create("sans-serif", Typeface.NORMAL);
    public static final Typeface SANS_SERIF_MEDIUM = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    /**
     * Maps {@link #SANS_SERIF_MEDIUM} to {@link #SANS_SERIF}; any other typeface is returned unchanged.
     */
    public static Typeface normalizeTypeface(Typeface typeface) {
        // A null typeface is returned as null, because equals(null) is false.
        return SANS_SERIF_MEDIUM.equals(typeface)
                ? SANS_SERIF
                : typeface;
    }

    /**
     * Fakes bold by stroking the text when {@code previous} is {@code sans-serif-medium},
     * otherwise restores plain filling.
     */
    public static void applyFakeBold(TextView textView, Typeface previous) {
        if (SANS_SERIF_MEDIUM.equals(previous)) {
            Paint paint = textView.getPaint();
            // Stroke width is in pixels, so 0.65f adds about 0.33 px on each side of every glyph.
            paint.setStrokeWidth(0.65f);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        } else {
            // Needed when the view was stroked before, or the fake bold would remain.
            Paint paint = textView.getPaint();
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
