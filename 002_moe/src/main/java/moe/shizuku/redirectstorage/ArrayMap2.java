/*
 * A Map backed by the hash array and interleaved key/value array inherited from ArrayMapBase,
 * adding copy construction, bulk insertion and views. keySet, values and entrySet share one
 * ArrayMapAdapter held in collections, which is created on first use, and each view is cached
 * inside it so repeated calls return the same object.
 */
package moe.shizuku.redirectstorage;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class ArrayMap2<K, V> extends ArrayMapBase<K, V> implements Map<K, V> {

    public ArrayMap2() {
    }

    public ArrayMap2(ArrayMap2<K, V> map) {
        if (map != null) {
            int otherSize = map.count;
            ensureCapacity(count + otherSize);
            // When this map has no entries yet, the source arrays are copied in bulk; keyValues
            // interleaves keys and values, so 3 entries copy 3 hashes and 6 slots. Otherwise each
            // entry is re-inserted through put.
            if (count == 0) {
                if (otherSize > 0) {
                    System.arraycopy(map.hashes, 0, hashes, 0, otherSize);
                    System.arraycopy(map.keyValues, 0, keyValues, 0, otherSize << 1);
                    count = otherSize;
                }
            } else {
                for (int i = 0; i < otherSize; i++) {
                    put(map.keyAt(i), map.valueAt(i));
                }
            }
        }
    }

    /**
     * Stays null until one of the three view methods first needs it.
     */
    public ArrayMapAdapter collections;

    @Override
    public final Set<K> keySet() {
        if (collections == null) {
            collections = new ArrayMapAdapter(this);
        }

        CollectionViews views = collections;
        if (views.keys == null) {
            views.keys = views.new KeysView();
        }
        return views.keys;
    }

    @Override
    public final void putAll(Map<? extends K, ? extends V> map) {
        // Capacity is raised once for the incoming size before the put loop; duplicate keys are
        // resolved by put and simply leave spare room.
        ensureCapacity(count + map.size());
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public final Collection<V> values() {
        if (collections == null) {
            collections = new ArrayMapAdapter(this);
        }

        CollectionViews views = collections;
        if (views.values == null) {
            views.values = views.new ValuesView();
        }
        return views.values;
    }

    @Override
    public final Set<Entry<K, V>> entrySet() {
        if (collections == null) {
            collections = new ArrayMapAdapter(this);
        }

        CollectionViews views = collections;
        if (views.entries == null) {
            views.entries = views.new EntriesView();
        }
        return views.entries;
    }
}
