/*
 * Yields ints starting at first, adding step after each call, and stops after returning the value
 * equal to last.
 */
package moe.shizuku.redirectstorage;

import java.util.NoSuchElementException;

/**
 * An iterator over a progression of int values.
 */
public final class RangeIntIterator extends PrimitiveIntIterator {
    public final int step;
    public final int last;
    public boolean hasNext;
    public int next;

    public RangeIntIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        boolean hasNext = true;
        // The range is empty when first lies past last in the step's direction, for example first
        // 5, last 1, step 1. next is then set to last, so the first nextInt call throws.
        if (step > 0 ? first > last : first < last) {
            hasNext = false;
        }
        this.hasNext = hasNext;
        next = !hasNext ? last : first;
    }

    @Override
    public final boolean hasNext() {
        return hasNext;
    }

    /**
     * Returns the next value.
     * @throws NoSuchElementException if there are no more values.
     */
    @Override
    public final int nextInt() {
        // With 1..3 and step 1, calls yield 1, then 2, then 3, which clears hasNext. A fourth call
        // still sees 3 and throws.
        int value = next;
        if (value == last) {
            if (!hasNext) {
                throw new NoSuchElementException();
            }
            hasNext = false;
        } else {
            next = step + value;
        }
        return value;
    }
}
