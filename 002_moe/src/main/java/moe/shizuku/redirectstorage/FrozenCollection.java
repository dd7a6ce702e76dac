/*
 * A read-only collection base. Every mutator throws UnsupportedOperationException, and toArray
 * fills arrays through copyInto, or slices a backing array directly when a subclass exposes one. A
 * subclass with a backing array must also override getFromIndex and getToIndex, because their
 * defaults throw.
 */
package moe.shizuku.redirectstorage;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;

import javax.annotation.CheckForNull;

public abstract class FrozenCollection extends AbstractCollection implements Serializable {

    public static final Object[] EMPTY_ARRAY = new Object[0];

    @Override
    public final Object[] toArray() {
        return toArray(EMPTY_ARRAY);
    }

    @Override
    public final Object[] toArray(Object[] array) {
        // The argument is null-checked up front, so toArray(null) throws before size is read.
        array.getClass();
        int size = size();
        // An array that is too small is replaced. A backing array is sliced straight into the
        // argument's runtime type; otherwise a new array of exactly size elements, with the same
        // component type, is made.
        if (array.length < size) {
            Object[] backingArray = getBackingArray();
            if (backingArray != null) {
                return Arrays.copyOfRange(backingArray, getFromIndex(), getToIndex(),
                        array.getClass());
            }
            if (array.length != 0) {
                // Trimming to length 0 first means the grown copy holds only nulls and none of the
                // caller's old elements before copyInto fills it.
                array = Arrays.copyOf(array, 0);
            }
            array = Arrays.copyOf(array, size);
        } else if (array.length > size) {
            // Following the Collection.toArray contract, a larger array gets a null right after
            // the last element; for example, size 3 in an array of length 5 sets index 3 to null.
            array[size] = null;
        }
        copyInto(array);
        return array;
    }

    @Override
    @Deprecated
    public final boolean add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(Collection elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean remove(@CheckForNull Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @CheckForNull
    public Object[] getBackingArray() {
        return null;
    }

    public int getFromIndex() {
        throw new UnsupportedOperationException();
    }

    public int getToIndex() {
        throw new UnsupportedOperationException();
    }

    /**
     * The int this returns is not used by toArray.
     */
    public abstract int copyInto(Object[] array);
}
