/*
 * Encodes an Action by writing its trigger field under one fixed descriptor named
 * "storageMetrics", which carries a field tag of 1. The descriptor is built once when the class
 * loads, and the single shared INSTANCE is used for encoding.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class StorageMetricsAdapter implements ObjectEncoder {

    public static final StorageMetricsAdapter INSTANCE = new StorageMetricsAdapter();
    public static final FieldDescriptor metricsKey;

    static {
        FieldTagImpl tag = new FieldTagImpl(1);
        HashMap map = new HashMap<>();
        map.put(FieldTag.class, tag);
        // Copies the map into an unmodifiable one, so the descriptor's annotations cannot change
        // after construction.
        metricsKey = new FieldDescriptor("storageMetrics", Collections.unmodifiableMap(new HashMap<>(map)));
    }

    @Override
    public final void write(Object obj, Object ctx) throws IOException {
        // The casts throw ClassCastException if obj is not an Action or ctx is not an
        // ObjectEncoderContext.
        Action message = (Action) obj;
        ObjectEncoderContext dataEncoderContext = (ObjectEncoderContext) ctx;
        dataEncoderContext.encode(metricsKey, message.trigger);
    }
}
