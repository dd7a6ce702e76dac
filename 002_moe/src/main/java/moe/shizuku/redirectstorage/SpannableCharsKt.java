/*
 * Exposes the spannable's text as an IntStream of UTF-16 char values, via CharSequence.chars().
 */
package moe.shizuku.redirectstorage;

import android.text.Spannable;

import java.util.stream.IntStream;

public class SpannableCharsKt {

    public static IntStream getChars(Spannable spannable) {
        return spannable.chars();
    }
}
