/*
 * Presents an existing iterator as an ItemCollection. iterator() returns that same object on each
 * call, so the items can be traversed only once.
 */
package moe.shizuku.redirectstorage;

import java.util.Iterator;

public final class IteratorIterable
implements ItemCollection<Object> {
    public final Iterator iterator;

    public IteratorIterable(final Iterator iterator) {
        this.iterator = iterator;
    } // ctor

    @Override
    public Iterator<Object> iterator() {
        return iterator;
    }
}
