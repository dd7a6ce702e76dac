/*
 * Holds the attribute array of the HtmlCompatTextView styleable and, for each attribute, its index
 * within that array.
 */
package moe.shizuku.redirectstorage;

public final class HtmlCompatStyleable {
    public static final int[] HtmlCompatTextView;
    public static final int HtmlCompatTextView_android_linksClickable;

    public static final int HtmlCompatTextView_htmlFlags;

    public static final int HtmlCompatTextView_htmlImageGetter;

    public static final int HtmlCompatTextView_htmlTagHandler;

    public static final int HtmlCompatTextView_htmlText;

    static {
        HtmlCompatTextView_android_linksClickable = 0;
        HtmlCompatTextView_htmlFlags = 1;
        HtmlCompatTextView_htmlImageGetter = 2;
        HtmlCompatTextView_htmlTagHandler = 3;
        HtmlCompatTextView_htmlText = 4;
        // The order must match the index constants above, with linksClickable first and the four
        // html attributes after it, or lookups by index read the wrong attribute.
        HtmlCompatTextView = new int[] {
            16842929,
            2130969169,
            2130969170,
            2130969171,
            2130969172
        };
    }

}
