/*
 * Mutable map from typed keys to values. It starts as a copy of another Registry2's entries, and
 * get casts the stored value to the key's type.
 */
package moe.shizuku.redirectstorage;

public final class TypedMap extends Registry2 {

    public TypedMap(Registry2 initial) {
        entries.putAll(initial.entries);
    }

    /**
     * Starts from the entries of the default registry.
     */
    public TypedMap() {
        this(Registry2.Default.INSTANCE);
    }

    public final <T> void put(Registry2.Key<T> key, T value) {
        entries.put(key, value);
    }

    public final <T> T get(Registry2.Key<T> key) {
        return (T) entries.get(key);
    }
}
