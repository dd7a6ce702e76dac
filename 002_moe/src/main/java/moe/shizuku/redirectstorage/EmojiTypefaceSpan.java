/*
 * Draws one emoji from its glyph data rather than from the span text. The paint's typeface is
 * swapped to the glyph's typeface only for the draw, and the previous typeface is restored
 * afterwards.
 */
package moe.shizuku.redirectstorage;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public final class EmojiTypefaceSpan extends EmojiSpan {

    public EmojiTypefaceSpan(EmojiSpanData data) {
        super(data);
    }

    @Override
    public final void draw(
            Canvas canvas,
            @SuppressLint("UnknownNullness") CharSequence text,
            int start,
            int end,
            float x,
            int top,
            int y,
            int bottom,
            Paint paint) {
        androidx.emoji2.text.d emojiCompat = androidx.emoji2.text.d.没收问号();
        emojiCompat.getClass();
        final EmojiSpanData data = this.data;
        final Typeface typeface = data.glyph.没收桌子;
        final Typeface old = paint.getTypeface();
        paint.setTypeface(typeface);
        // Two chars are drawn starting at offset * 2; offset 3, for example, draws chars 6 and 7.
        // The text, start and end arguments are not used.
        canvas.drawText(data.glyph.没收尾巴, data.offset * 2, 2, x, y, paint);
        paint.setTypeface(old);
    }
}
