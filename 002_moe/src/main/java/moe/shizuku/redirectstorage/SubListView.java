/*
 * Exposes a window of length elements over another list, starting at offset. Each index is first
 * checked against the window, then shifted by offset onto the delegate. Nested sublists are
 * requested directly from the delegate, and array bounds are reported against the delegate's
 * backing array.
 */
package moe.shizuku.redirectstorage;

import javax.annotation.CheckForNull;

public final class SubListView extends AbstractList2 {

    public final AbstractList2 delegate;

    public final transient int offset;

    public final transient int length;

    @Override
    public final Object get(int i) {
        // For offset 3 and length 4, get(2) reads delegate index 5, and get(4) fails the check.
        Checks.checkElementIndex(i, this.length);
        return this.delegate.get(i + this.offset);
    }

    @Override
    public final AbstractList2 subList(int from, int to) {
        // On that same view, subList(1, 3) asks the delegate for 4 to 6, so views never stack on
        // views.
        Checks.checkRangeIndexes(from, to, this.length);
        AbstractList2 abstractList2 = this.delegate;
        int i = this.offset;
        return abstractList2.subList(from + i, to + i);
    }

    public SubListView(AbstractList2 list, int offset, int length) {
        super();
        this.delegate = list;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final int internalArrayStart() {
        return this.delegate.internalArrayStart() + this.offset;
    }

    @Override
    public final int internalArrayEnd() {
        // The end is computed from the delegate's start plus offset and length, not from the
        // delegate's own end.
        return this.delegate.internalArrayStart() + this.offset + this.length;
    }

    @Override
    @CheckForNull
    public final Object[] getArray() {
        return this.delegate.getArray();
    }
}
