/*
 * A closed int range from first to last with step 1, empty whenever first is greater than last.
 */
package moe.shizuku.redirectstorage;

public final class IntRange extends intProgression {
    /**
     * 1..0 is empty because first exceeds last.
     */
    public static final IntRange EMPTY = new IntRange(1, 0);

    public IntRange(int i, int i1) {
        super(i, i1, 1);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            // All empty ranges are equal regardless of their bounds; for example 5..2 equals 1..0.
            if (!isEmpty() || !((IntRange) obj).isEmpty()) {
                IntRange intRange = (IntRange) obj;
                return first == intRange.first && last == intRange.last;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Every empty range hashes to -1, keeping hashCode consistent with equals.
        if (isEmpty()) {
            return -1;
        }
        return (first * 31) + last;
    }

    @Override
    public final boolean isEmpty() {
        return first > last;
    }

    @Override
    public final String toString() {
        return first + ".." + last;
    }
}
