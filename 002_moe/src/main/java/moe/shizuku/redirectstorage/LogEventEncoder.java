/*
 * Encodes a LogRecord into a DataEncoderContext as two protobuf fields: sessionId under the
 * logSource descriptor with tag 1, and dropped under logEventDropped with tag 2. The static block
 * builds both descriptors once, and the single INSTANCE shares them.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class LogEventEncoder implements ObjectEncoder {
    public static final LogEventEncoder INSTANCE = new LogEventEncoder();
    public static final FieldDescriptor LOG_SOURCE_DESCRIPTOR;
    public static final FieldDescriptor LOG_EVENT_DROPPED_DESCRIPTOR;

    static {
        final IntTag intTag1 = new IntTag(1);
        HashMap<Class<?>, Object> properties1 = new HashMap<>();
        properties1.put(ProtobufField.class, intTag1);
        // The property map is copied and wrapped as unmodifiable, so later changes to properties1
        // cannot alter this descriptor's ProtobufField tag.
        LOG_SOURCE_DESCRIPTOR = new FieldDescriptor("logSource", Collections.unmodifiableMap(new HashMap<>(properties1)));
        final IntTag intTag2 = new IntTag(2);
        HashMap<Class<?>, Object> properties2 = new HashMap<>();
        properties2.put(ProtobufField.class, intTag2);
        LOG_EVENT_DROPPED_DESCRIPTOR = new FieldDescriptor("logEventDropped", Collections.unmodifiableMap(new HashMap<>(properties2)));
    }

    @Override
    public final void encode(final Object o, final Object o2) throws IOException {
        final LogRecord logRecord = (LogRecord) o;
        final DataEncoderContext dataEncoderContext = (DataEncoderContext) o2;
        dataEncoderContext.add(LOG_SOURCE_DESCRIPTOR, logRecord.sessionId);
        dataEncoderContext.add(LOG_EVENT_DROPPED_DESCRIPTOR, logRecord.dropped);
    }
}
