/*
 * Keeps elements in an AtomicReferenceArray and swaps in a larger copy when putElement writes past
 * its end. getElementOrNull returns null for any index beyond the current length.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class GrowableAtomicArray<T> {

    private volatile AtomicReferenceArray<T> array;

    public GrowableAtomicArray(int initialSize) {
        array = new AtomicReferenceArray(initialSize);
    }

    public final void putElement(int i, Scheduler.Worker element) {
        AtomicReferenceArray<T> curr = this.array;
        int size = curr.length();
        if (i < size) {
            curr.set(i, (T) element);
        } else {
            // The new length is double the old one, or i + 1 if that is larger. From length 4,
            // writing index 5 gives 8 and writing index 10 gives 11.
            AtomicReferenceArray<T> newArray = new AtomicReferenceArray(i + 1 < size * 2 ? size * 2 : i + 1);

            for(int j = 0; j < size; ++j) {
                newArray.set(j, curr.get(j));
            }

            newArray.set(i, (T) element);
            this.array = newArray;
        }

    }

    public final T getElementOrNull(int i) {
        AtomicReferenceArray<T> array = this.array;
        return i >= array.length() ? null : array.get(i);
    }

    public final int capacity() {
        return array.length();
    }
}
