/*
 * Turns size tags in HTML parsed through HtmlUtils into text size spans. An opening tag puts a
 * zero-length SizeMark, holding the tag's value attribute, at the current end of the output. The
 * matching closing tag finds that mark, removes it, and covers the text appended since with an
 * AbsoluteSizeSpan for px, dp or sp values, or a RelativeSizeSpan otherwise. One shared handler
 * comes from getInstance.
 */
package moe.shizuku.redirectstorage.utils;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;

import moe.shizuku.redirectstorage.HtmlUtils;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

public class SizeTagHandler implements HtmlUtils.TagHandler {

    /**
     * Marker span that records where a size tag opened and carries its raw value attribute until
     * the tag closes.
     */
    public static final class SizeMark {
        public final String value;

        public SizeMark(String value) {
            this.value = value;
        }
    }

    private static void end(Editable output, Class kind, Object repl) {
        int len = output.length();
        Object obj = getLast(output, kind);

        if (obj != null) {
            setSpanFromMark(output, obj, repl);
        }
    }

    private static void endSize(Editable output) {
        // A closing tag with no SizeMark in the output gets null here and sets no span.
        SizeMark objValue = getLast(output, SizeMark.class);

        if (objValue != null) {
            final String value = objValue.value;

            // An empty or missing value attribute sets no size span.
            if (!TextUtils.isEmpty(value)) {
                // Strip a two-letter unit suffix before parsing the number
                float size;
                // The unit is cut off before parsing, so "12dp" parses as 12, while "1.5" has no
                // unit and parses whole.
                if (value.endsWith("px") || value.endsWith("dp") || value.endsWith("sp")) {
                    int len = value.length();
                    size = Float.valueOf(value.substring(0, len - 2));
                } else {
                    size = Float.valueOf(value);
                }

                if (value.endsWith("px")) {
                    setSpanFromMark(output, objValue, new AbsoluteSizeSpan((int) size));
                } else if (value.endsWith("dp")) {
                    // dp and sp are converted to pixels with the display metrics, and the cast
                    // drops any fraction before the absolute span is built.
                    setSpanFromMark(output, objValue, new AbsoluteSizeSpan(
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
                                    HtmlUtils.context.getResources().getDisplayMetrics())
                    ));
                } else if (value.endsWith("sp")) {
                    setSpanFromMark(output, objValue, new AbsoluteSizeSpan(
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                                    HtmlUtils.context.getResources().getDisplayMetrics())
                    ));
                } else {
                    // No unit: treat the value as a relative scale factor
                    setSpanFromMark(output, objValue, new RelativeSizeSpan(size));
                }
            }
        }
    }

    /**
     * Takes the last element of the array getSpans returns, or null when the text has no span of
     * that kind.
     */
    private static <T> T getLast(Spanned text, Class<T> kind) {
        Object[] objs = text.getSpans(0, text.length(), kind);

        if (objs.length == 0) {
            return null;
        } else {
            return (T) objs[objs.length - 1];
        }
    }

    /**
     * Replaces a mark with real spans that run from the mark's start to the current end of the
     * text, e.g. a mark at 5 in text of length 12 gives spans over 5..12.
     */
    private static void setSpanFromMark(Spannable text, Object mark, Object... spans) {
        int where = text.getSpanStart(mark);
        text.removeSpan(mark);
        int len = text.length();

        // A tag that enclosed no text leaves start equal to length, so no zero-width span is
        // added.
        if (where != len) {
            // Exclusive-exclusive so text appended after the closing tag is not pulled into the
            // span.
            int flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

            for (Object span : spans) {
                text.setSpan(span, where, len, flags);
            }
        }
    }

    // Places a zero-length mark where the tag opens
    private static void start(Editable text, Object mark) {
        int len = text.length();
        // SPAN_MARK_MARK keeps the mark's position fixed while later text is appended after it.
        text.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
    }

    private void startSize(Editable output, Attributes attrs) {
        String value = attrs.getValue("", "value");
        start(output, new SizeMark(value));
    }

    private static SizeTagHandler sInstance;

    /**
     * Created on the first call and reused after that.
     */
    public static SizeTagHandler getInstance() {
        if (sInstance == null) {
            sInstance = new SizeTagHandler();
        }
        return sInstance;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, Attributes attrs, XMLReader parser) {
        // The tag name is matched case-insensitively, and other tags pass through untouched.
        if (tag.equalsIgnoreCase("size")) {
            if (opening) {
                startSize(output, attrs);
            } else {
                endSize(output);
            }
        }
    }
}
