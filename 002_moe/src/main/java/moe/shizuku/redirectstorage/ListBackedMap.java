/*
 * Adapts an ObjectList to AbstractMapBase by treating each list element as a key with no separate
 * value. put appends only the key, lookups, removal and clearing go to the list, and asMap and
 * setAt throw UnsupportedOperationException.
 */
package moe.shizuku.redirectstorage;

import java.util.Map;

public final class ListBackedMap extends AbstractMapBase<Object, Object> {
    @Override
    public final Map<Object, Object> asMap() { throw new UnsupportedOperationException("not a map"); }
    @Override
    public final void put(Object key, Object value) { list.add(key); }
    @Override
    public final Object setAt(int index, Object value) { throw new UnsupportedOperationException("not a map"); }
    @Override
    public final int indexOf(Object key) { return list.indexOf(key); }

    public final ObjectList list;

    public ListBackedMap(ObjectList list) {
        this.list = list;
    }

    @Override
    public final Object getAt(int index, int offset) {
        // Ignores offset and returns the element at index from the backing array.
        return this.list.elements[index];
    }

    @Override
    public final int lastIndexOf(Object value) {
        return this.list.indexOf(value);
    }

    @Override
    public final int size() {
        return this.list.size;
    }

    @Override
    public final void removeAt(int index) {
        this.list.removeAt(index);
    }

    @Override
    public final void clear() {
        this.list.clear();
    }
}
