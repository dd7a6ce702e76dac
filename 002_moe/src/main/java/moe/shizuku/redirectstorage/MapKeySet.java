/*
 * Presents a map's keys as an immutable set. Its size comes from the map's entry count and
 * membership from a non-null map lookup. Iteration and array copying come from the backing list.
 */
package moe.shizuku.redirectstorage;

import java.util.Iterator;

import javax.annotation.CheckForNull;

public final class MapKeySet extends ImmutableSetBase {
    public final transient ImmutableMapBase map;
    public final transient AbstractList2 list;

    @Override
    public final int size() {
        // The cast requires the map to be a HashedImmutableMap; any other map type throws
        // ClassCastException.
        return ((HashedImmutableMap) this.map).entryCount;
    }

    public MapKeySet(ImmutableMapBase map, ImmutableListBase list) {
        this.map = map;
        this.list = list;
    }

    @Override
    public final boolean contains(@CheckForNull Object object) {
        return this.map.get(object) != null;
    }

    @Override
    public final Iterator iterator() {
        return this.list.listIterator(0);
    }

    @Override
    public final int copyIntoArray(Object[] objArr) {
        return this.list.copyIntoArray(objArr);
    }
}
