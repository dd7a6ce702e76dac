package moe.shizuku.redirectstorage;

import java.util.Iterator;
import java.util.Map;

/**
 * Static helpers over MutableMap. mergeInto returns the receiver unchanged when there is nothing
 * to add. Otherwise it first copies the receiver if it is not mutable, so the map it returns may
 * be a different object from the receiver. Callers must use that returned map.
 */
public final class MapMerger {

    public static final MutableMap mergeInto(Object receiver, Object values) {
        MutableMap a = (MutableMap) receiver;
        MutableMap b = (MutableMap) values;
        if (b.isEmpty()) {
            return a;
        }
        if (!a.isMutable) {
            a = a.mutableCopy();
        }
        a.ensureMutable();
        if (!b.isEmpty()) {
            a.putAll(b);
        }
        return a;
    }

    /**
     * Returns normally only for an empty map. An argument of the wrong type fails at the casts
     * before any entry is read.
     */
    public static final void validateFirstEntry(Object mapObject, Object visitorObject) {
        MutableMap map = (MutableMap) mapObject;
        Visitor visitor = (Visitor) visitorObject;
        if (!map.isEmpty()) {
            Iterator<Map.Entry<Object, Object>> it = map.entrySet().iterator();
            if (it.hasNext()) {
                Map.Entry<Object, Object> firstEntry = it.next();
                firstEntry.getKey();
                firstEntry.getValue();
                // Any entry ends in a NullPointerException
                throw null;
            }
        }
    }
}
