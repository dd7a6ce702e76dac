/*
 * Read-only map that keeps its entries in one flat array of alternating keys and values, with an
 * optional open-addressing table of indices into that array. get handles three layouts. A single
 * entry is compared directly. Larger maps probe whichever byte[], short[] or int[] table they
 * hold. A null table finds nothing. A probe starts at the smeared hash of the key and steps
 * linearly, wrapping by mask, until it hits a match or an empty slot.
 */
package moe.shizuku.redirectstorage;

import javax.annotation.CheckForNull;

public final class HashedImmutableMap extends ImmutableMap {

    /**
     * Shared empty instance with no entries and no table, so get always returns null.
     */
    public static final HashedImmutableMap EMPTY =
            new HashedImmutableMap(0, null, new Object[0]);

    /**
     * When this is null and entryCount is not 1, get returns null for every key.
     */
    @CheckForNull
    public final transient Object hashTable;

    /**
     * Key number i sits at index 2i and its value at 2i+1; get dereferences these, so entries must
     * be non-null.
     */
    public final transient Object[] alternatingKeysAndValues;
    public final transient int entryCount;

    public HashedImmutableMap(int entryCount, @CheckForNull Object hashTable,
                              Object[] alternatingKeysAndValues) {
        this.hashTable = hashTable;
        this.alternatingKeysAndValues = alternatingKeysAndValues;
        this.entryCount = entryCount;
    }


    @Override
    public final int size() {
        return entryCount;
    }


    @Override
    @CheckForNull
    public final Object get(@CheckForNull Object key) {
        Object result = null;

        if (key != null) {
            Object[] alternatingKeysAndValues = this.alternatingKeysAndValues;
            // A one-entry map skips hashing and compares its only key directly.
            if (entryCount == 1) {
                Object key0 = alternatingKeysAndValues[0];
                // getClass is called only so that a null slot fails at once with
                // NullPointerException.
                key0.getClass();
                if (key0.equals(key)) {
                    Object val0 = alternatingKeysAndValues[1];
                    val0.getClass();
                    result = val0;
                }
            } else {
                Object hashTable = this.hashTable;
                if (hashTable != null) {
                    // Open addressing: each slot holds the index of a key in alternatingKeysAndValues,
                    // its value follows at index ^ 1; an all-ones slot marks the end of the probe.
                    if (hashTable instanceof byte[]) {
                        byte[] hashTableB = (byte[]) hashTable;
                        // Masking with length minus 1 works as a modulo only for a power-of-two
                        // table length.
                        int mask = hashTableB.length - 1;
                        int h = ViewUtils.smearHash(key.hashCode());
                        // The probe ends only at a match or an empty slot, so every table must
                        // keep at least one empty slot or a missing key loops forever.
                        for (int i = h; ; i++) {
                            h = i & mask;
                            int byteIndex = hashTableB[h] & 255;
                            // Read unsigned, 255 is the empty marker, so byte tables can point
                            // only at indices 0 to 254.
                            if (byteIndex == 255) {
                                break;
                            } else if (key.equals(alternatingKeysAndValues[byteIndex])) {
                                // Keys sit at even indices, so index ^ 1 is index + 1, the paired
                                // value; for example, a key at 6 has its value at 7.
                                result = alternatingKeysAndValues[byteIndex ^ 1];
                                break;
                            }
                        }
                    } else if (hashTable instanceof short[]) {
                        short[] hashTableS = (short[]) hashTable;
                        int mask = hashTableS.length - 1;
                        int h = ViewUtils.smearHash(key.hashCode());
                        for (int i = h; ; i++) {
                            h = i & mask;
                            // The slot is read unsigned, and 65535 marks an empty slot.
                            int shortIndex = hashTableS[h] & 65535;
                            if (shortIndex == 65535) {
                                break;
                            } else if (key.equals(alternatingKeysAndValues[shortIndex])) {
                                result = alternatingKeysAndValues[shortIndex ^ 1];
                                break;
                            }
                        }
                    } else {
                        int[] hashTableI = (int[]) hashTable;
                        int mask = hashTableI.length - 1;
                        int h = ViewUtils.smearHash(key.hashCode());
                        for (int i = h; ; i++) {
                            h = i & mask;
                            // An int table stores indices as they are and uses -1 for an empty
                            // slot.
                            int index = hashTableI[h];
                            if (index == -1) {
                                break;
                            } else if (key.equals(alternatingKeysAndValues[index])) {
                                result = alternatingKeysAndValues[index ^ 1];
                                break;
                            }
                        }
                    }
                }
            }
        }

        return result == null ? null : result;
    }
}
