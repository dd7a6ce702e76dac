/*
 * Exposes an ArrayMap to the MapCollections base through index-based callbacks, reading the map's
 * size and backing array directly and handing lookups, puts, removals and clears to the map
 * itself.
 */
package moe.shizuku.redirectstorage;

import java.util.Map;

public final class ArrayMapAdapter extends MapCollections<Object, Object> {
    public final ArrayMap array;

    public ArrayMapAdapter(ArrayMap array) {
        super();
        this.array = array;
    }

    @Override
    public int colGetSize() {
        return array.mSize;
    }

    @Override
    public Object colGetEntry(int i, int i2) {
        // The backing array interleaves keys and values: an i2 of 0 selects the key at slot 2i and
        // 1 selects the value at 2i+1, so the value of entry 3 is slot 7.
        return array.mArray[(i << 1) + i2];
    }

    @Override
    public int colIndexOfKey(Object obj) {
        return array.indexOfKey(obj);
    }

    @Override
    public int colIndexOfValue(Object obj) {
        return array.indexOfValue(obj);
    }

    @Override
    public Map<Object, Object> colGetMap() {
        return array;
    }

    @Override
    public void colPut(Object k, Object v) {
        array.put(k, v);
    }

    @Override
    public Object colSetValue(int index, Object v) {
        int index2 = (index << 1) + 1;
        Object[] objArr = array.mArray;
        Object obj = objArr[index2];
        objArr[index2] = v;
        return obj;
    }

    @Override
    public void colRemoveAt(int index) {
        array.removeAt(index);
    }

    @Override
    public void colClear() {
        array.clear();
    }
}
