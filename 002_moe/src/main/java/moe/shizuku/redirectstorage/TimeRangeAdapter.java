/*
 * Encodes a Task's start and end times as two fields, startMs and endMs, into a
 * DataEncoderContext. Each field descriptor carries an IntTag keyed by LogEvent2, numbered 1 and
 * 2, and both descriptors are built once in the static block.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class TimeRangeAdapter implements ObjectEncoder {
    public static final TimeRangeAdapter INSTANCE = new TimeRangeAdapter();
    public static final FieldDescriptor START_MS;
    public static final FieldDescriptor END_MS;

    static {
        IntTag startTag = new IntTag(1);
        HashMap map1 = new HashMap();
        map1.put(LogEvent2.class, startTag);
        // The tag map is copied and wrapped unmodifiable, so the descriptor's properties cannot
        // change after setup.
        Map map2 = Collections.unmodifiableMap(new HashMap(map1));
        START_MS = new FieldDescriptor("startMs", map2);

        IntTag endTag = new IntTag(2);
        HashMap map3 = new HashMap();
        map3.put(LogEvent2.class, endTag);
        Map map4 = Collections.unmodifiableMap(new HashMap(map3));
        END_MS = new FieldDescriptor("endMs", map4);
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // Both arguments are cast without checks; passing other types throws ClassCastException.
        Task task = (Task) obj;
        DataEncoderContext dataEncoderContext = (DataEncoderContext) obj2;
        dataEncoderContext.add(START_MS, task.startMs);
        dataEncoderContext.add(END_MS, task.endMs);
    }
}
