/*
 * Exposes an UnmodifiableLazyList as a read-only java.util.List. Size, raw element access and the
 * raw list are taken straight from the delegate, while both iterators are built over this wrapper
 * rather than the delegate. AbstractList's mutators are not overridden, so add, set and remove
 * throw UnsupportedOperationException.
 */
package moe.shizuku.redirectstorage;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

@Deprecated
public final class DelegatingList extends AbstractList implements RandomAccess, UnmodifiableLazyList {

    public final UnmodifiableLazyList delegate;

    public DelegatingList(UnmodifiableLazyList list) {
        this.delegate = list;
    }

    @Override
    public final Object get(int index) {
        // The delegate has to be a LazyListImpl at runtime, or this cast throws
        // ClassCastException.
        return ((LazyListImpl) delegate).get(index);
    }

    @Override
    public final Iterator iterator() {
        return new StringIterator(this);
    }

    @Override
    public final ListIterator listIterator(int index) {
        return new DelegatingListIterator(this, index);
    }

    @Override
    public final int size() {
        return this.delegate.size();
    }

    @Override
    public final UnmodifiableLazyList getUnmodifiableView() {
        return this;
    }

    @Override
    public final Object getRaw(int index) {
        return delegate.getRaw(index);
    }

    @Override
    public final List asRawList() {
        return delegate.asRawList();
    }
}
