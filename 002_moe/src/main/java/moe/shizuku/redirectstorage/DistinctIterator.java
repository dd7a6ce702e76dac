package moe.shizuku.redirectstorage;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Stores a source iterator, a key function and an initially empty HashSet named seen for the
 * AbstractIterator base.
 */
public final class DistinctIterator<T, K> extends AbstractIterator<T> {

    public final Iterator<T> iterator;

    public final Function1<T, K> keySelector;

    public final HashSet<K> seen;

    public DistinctIterator(Iterator<? extends T> iterator, Function1<? super T, ? extends K> keySelector) {
        // The unchecked casts narrow the wildcard types to T and K so the fields need no further
        // casts; they check nothing at runtime.
        this.iterator = (Iterator<T>) iterator;
        this.keySelector = (Function1<T, K>) keySelector;
        this.seen = new HashSet<>();
    }
}
