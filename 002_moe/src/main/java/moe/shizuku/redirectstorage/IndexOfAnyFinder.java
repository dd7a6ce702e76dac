/*
 * Finds the first position at or after a start index where any of the given strings occurs in a
 * sequence. It returns a Pair of that position and the matched string's length, or null when none
 * occurs.
 */
package moe.shizuku.redirectstorage;

import java.util.Iterator;
import java.util.List;

public final class IndexOfAnyFinder extends FunctionBase implements Function2 {
    public final List<String> strings;
    public final boolean ignoreCase;

    @Override
    public final Object invoke(Object receiver, Object startIndexValue) {
        CharSequence sequence = (CharSequence) receiver;
        int startIndex = ((Number) startIndexValue).intValue();
        Pair found;
        // A single case-sensitive string goes straight to StringsKt.indexOf; otherwise every
        // position is tested against every string.
        if (!this.ignoreCase && strings.size() == 1) {
            final String string = (String) ListUtils.getSingle(strings);
            final int index = StringsKt.indexOf(
                    sequence, string, startIndex, false, 4
            );
            if (index >= 0) {
                found = new Pair<>(index, string);
            } else {
                found = null;
            }
        } else {
            // A negative start index is clamped to 0 before the scan.
            if (startIndex < 0) {
                startIndex = 0;
            }

            found = null;
            for (IntProgression progression = new IntRange(startIndex, sequence.length());
                    (progression.step > 0 && startIndex <= progression.last) ||
                            (progression.step < 0 && progression.last <= startIndex); startIndex += progression.step) {
                // At each position strings are tried in list order, so the earliest position wins
                // and, at one position, the first listed match wins. For ["ab", "abc"] in "xabc"
                // from 0 the result is (1, 2).
                Iterator<String> iterator = strings.iterator();

                String match;
                while (true) {
                    if (!iterator.hasNext()) {
                        match = null;
                        break;
                    }

                    match = iterator.next();
                    // Plain strings use the String comparison, other sequences the generic one
                    boolean matches = sequence instanceof String
                            ? StringUtilsKt.regionMatchesImpl(
                                    0, startIndex, match.length(), match, (String) sequence, ignoreCase)
                            : StringsKt.regionMatches(
                                    match, 0, sequence, startIndex, match.length(), ignoreCase);
                    if (matches) {
                        break;
                    }
                }

                if (match != null) {
                    found = new Pair<>(startIndex, match);
                    break;
                }

                // Ends the scan once the range's last position has been tried.
                if (startIndex == progression.last) {
                    break;
                }
            }
        }

        // The matched string is replaced by its length, the form callers receive.
        if (found != null)
            return new Pair<>(found.first, ((String) found.second).length());
        else
            return null;
    }

    public IndexOfAnyFinder(List<String> strings, boolean ignoreCase) {
        super(2);
        this.strings = strings;
        this.ignoreCase = ignoreCase;
    }
}
