package moe.shizuku.redirectstorage;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps only characters a file extension can hold: no whitespace and no path separators.
 */
public final class FormatInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (!Character.isWhitespace(c) && c != '/' && c != '\\') {
                kept.append(c);
            }
        }
        // null keeps the input unchanged
        return kept.length() == end - start ? null : kept;
    }
}
