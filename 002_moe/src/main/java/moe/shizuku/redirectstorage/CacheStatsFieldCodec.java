/*
 * Encodes a Trigger as two numbered fields, its current and maximum cache sizes, through the
 * shared INSTANCE. The encoding framework calls INSTANCE with the value and a DataEncoderContext.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class CacheStatsFieldCodec implements ValueEncoder {
    public static final CacheStatsFieldCodec INSTANCE = new CacheStatsFieldCodec();

    @Override
    public final void write(Object obj, Object obj2) throws IOException {
        Trigger trigger = (Trigger) obj;
        DataEncoderContext dataEncoderContext = (DataEncoderContext) obj2;
        // Field numbers follow the tags: currentCacheSizeBytes is field 1 and maxCacheSizeBytes is
        // field 2.
        dataEncoderContext.add(currentSizeMetric, trigger.currentCacheSizeBytes);
        dataEncoderContext.add(maxSizeMetric, trigger.maxCacheSizeBytes);
    }

    public static final EncodedField currentSizeMetric;
    public static final EncodedField maxSizeMetric;

    static {
        // Each descriptor keeps its number as a FieldTag keyed by LogEvent2.class, inside an
        // unmodifiable copy of the map, so later changes to the local HashMap cannot reach it.
        FieldTag tag = new FieldTag(1);
        HashMap hashMap = new HashMap();
        hashMap.put(LogEvent2.class, tag);
        currentSizeMetric = new EncodedField("currentCacheSizeBytes", Collections.unmodifiableMap(new HashMap(hashMap)));
        FieldTag tag2 = new FieldTag(2);
        HashMap hashMap2 = new HashMap();
        hashMap2.put(LogEvent2.class, tag2);
        maxSizeMetric = new EncodedField("maxCacheSizeBytes", Collections.unmodifiableMap(new HashMap(hashMap2)));
    }
}
