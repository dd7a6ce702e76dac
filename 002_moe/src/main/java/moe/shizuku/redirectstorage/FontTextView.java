/*
 * A text view that routes each typeface change through TypefaceHelper: the face is normalized
 * before it is set, then the original face goes to applyFakeBold with this view. Both setTypeface
 * overloads follow these steps, so plain and styled calls give the same result.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class FontTextView extends AppCompatTextView {
    public static final TypefaceHelper fontHelper = TypefaceHelper.INSTANCE;

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(TypefaceHelper.normalizeTypeface(tf));

        TypefaceHelper.applyFakeBold(this, tf);
    }

    @Override
    public final void setTypeface(Typeface tf, int style) {
        super.setTypeface(TypefaceHelper.normalizeTypeface(tf), style);

        TypefaceHelper.applyFakeBold(this, tf);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
