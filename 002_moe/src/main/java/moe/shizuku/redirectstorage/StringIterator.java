package moe.shizuku.redirectstorage;

import java.util.Iterator;

/**
 * Read-only iterator over the strings of a DelegatingList's backing delegate. hasNext and next
 * forward to the delegate's iterator, and remove always throws UnsupportedOperationException.
 */
public final class StringIterator implements Iterator<String> {

    public final Iterator<String> delegate;

    public StringIterator(DelegatingList delegatingList) {
        this.delegate = delegatingList.delegate.iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public final String next() {
        return this.delegate.next();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
