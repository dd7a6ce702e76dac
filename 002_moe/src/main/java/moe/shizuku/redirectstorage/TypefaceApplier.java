/*
 * Runnable that holds a TextView, a typeface and a style and applies them with setTypeface when it
 * runs, so the change can be handed to anything that accepts a Runnable and happen later.
 */
package moe.shizuku.redirectstorage;

import android.graphics.Typeface;
import android.widget.TextView;

public final class TypefaceApplier
implements Runnable {
    public final TextView textView;
    public final Typeface typeface;
    public final int style;

    public TypefaceApplier(final TextView textView, final Typeface typeface, final int style) {
        this.textView = textView;
        this.typeface = typeface;
        this.style = style;
    } // ctor

    @Override
    public void run() {
        textView.setTypeface(typeface, style);
    }
}
