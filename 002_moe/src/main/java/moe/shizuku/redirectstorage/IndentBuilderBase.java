package moe.shizuku.redirectstorage;

/**
 * A text of a result row: a string resource, or (resId 0) the text itself.
 */
public class IndentBuilderBase {
    public final int resId;
    public final CharSequence text;

    public IndentBuilderBase(int resId, CharSequence text) {
        this.resId = resId;
        this.text = text;
    }
}
