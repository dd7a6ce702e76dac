/*
 * Kotlin-style string helpers: a whitespace-only check, region and prefix matching with optional
 * case folding, null-tolerant case-insensitive equality, and replacement of every occurrence of a
 * substring.
 */
package moe.shizuku.redirectstorage;

import java.util.Collection;
import java.util.Iterator;

public class StringUtilsKt extends SimpleRedirectFragment {
    public static final boolean isBlank(CharSequence sequence) {
        int length = sequence.length();
        boolean blank = true;
        // An empty sequence is blank. Otherwise indices 0 to length-1 are tested in order, and the
        // first non-whitespace character stops the loop and makes the result false.
        if (length != 0) {
            Iterable<Integer> indices = new IntRange(0, sequence.length() - 1);
            boolean allWhitespace = true;
            if (!(indices instanceof Collection) || !((Collection) indices).isEmpty()) {
                Iterator<Integer> iterator = indices.iterator();
                while (iterator.hasNext()) {
                    if (!KotlinUtils.isWhitespace(sequence.charAt(((IntIterator) iterator).nextInt()))) {
                        allWhitespace = false;
                        break;
                    }
                }
            }
            if (!allWhitespace) {
                blank = false;
            }
        }

        return blank;
    }

    public static final boolean regionMatchesImpl(int thisOffset, int otherOffset, int length, String string, String other, boolean ignoreCase) {
        // The case-sensitive path uses the four-argument regionMatches; with ignoreCase,
        // characters are compared without regard to case.
        return !ignoreCase ? string.regionMatches(thisOffset, other, otherOffset, length) : string.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
    }

    public static String replace(String string, String oldValue, String newValue) {
        // The first occurrence is searched case-sensitively; when there is none, the input string
        // itself is returned.
        int index = StringSearch.indexOf(0, string, oldValue, false);
        if (index >= 0) {
            int oldLength = oldValue.length();
            // step is oldValue's length but at least 1, so the search always moves forward.
            int step = 1;
            if (oldLength >= 1) {
                step = oldLength;
            }
            int remaining = string.length() - oldLength;
            int capacity = newValue.length() + remaining;
            // The capacity is only a starting size: the new value plus the text outside one match.
            // A negative sum means int overflow and throws OutOfMemoryError.
            if (capacity < 0) {
                throw new OutOfMemoryError();
            }
            StringBuilder builder = new StringBuilder(capacity);
            int last = 0;
            do {
                builder = builder.append(string, last, index).append(newValue);
                // The search resumes step characters after the match start, so matches never
                // overlap. For example, a.b.c with . and / finds 1 and 3, appends a/ and b/, then
                // the tail c, giving a/b/c.
                last = index + oldLength;
                // A match at or past the string's end ends the loop, since the next search would
                // start beyond it.
                if (index >= string.length()) {
                    break;
                }
                index = StringSearch.indexOf(index + step, string, oldValue, false);
            } while (index > 0);
            // Whatever follows the last match is appended once, after the loop.
            string = builder.append(string, last, string.length()).toString();
            return string;
        }

        return string;
    }

    /**
     * Without ignoreCase this is String.startsWith from startIndex. Otherwise the prefix's full
     * length is compared at startIndex, ignoring case.
     */
    public static final boolean startsWithAt(String string, String prefix, int startIndex, boolean ignoreCase) {
        if (!ignoreCase) {
            return string.startsWith(prefix, startIndex);
        }
        return regionMatchesImpl(startIndex, 0, prefix.length(), string, prefix, ignoreCase);
    }

    /**
     * Same as startsWithAt with startIndex 0.
     */
    public static final boolean startsWithFlag(String string, String prefix, boolean ignoreCase) {
        if (!ignoreCase) {
            return string.startsWith(prefix);
        }
        return regionMatchesImpl(0, 0, prefix.length(), string, prefix, ignoreCase);
    }

    /**
     * Two nulls count as equal, and a null never equals a non-null. equalsIgnoreCase also returns
     * false when only other is null.
     */
    public static final boolean equalsIgnoreCaseNullable(String string, String other) {
        if (string == null) {
            return other == null;
        }
        return string.equalsIgnoreCase(other);
    }
}
