/*
 * Walks an array from index 0 to its end as a read-only Iterator. hasNext compares the cursor with
 * the array length, next returns the current slot and advances, and remove always throws.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayIterator<T> implements Iterator<T>, KMappedMarker {
    public final T[] items;
    public int position;

    public ArrayIterator(final T[] items) {
        this.items = items;
    }

    @Override
    public final boolean hasNext() {
        return position < items.length;
    }

    @Override
    public final T next() {
        try {
            return items[position++];
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            // Undoes the increment so that a failed next leaves the cursor at the array length
            // rather than one past it.
            --this.position;
            throw new NoSuchElementException(ex.getMessage());
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
