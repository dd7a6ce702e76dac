/*
 * Serializes an AtomicLongArray as an array of values, passing each element through a delegate
 * adapter. Writing emits one delegate value per index between the array markers. Reading collects
 * the delegate's results into a list first, because the element count is unknown until the end
 * marker, and then copies them into a new array of exactly that size.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLongArray;

final class AtomicLongArrayTypeAdapter extends ValueAdapter {

    final ValueAdapter delegate;

    AtomicLongArrayTypeAdapter(ValueAdapter re) {
        super();
        delegate = re;
    }

    @Override
    public void write(ValueWriter writer, Object value) throws IOException {
        writeArray(writer, (AtomicLongArray) value);
    }

    @Override
    public Object read(ValueReader reader) {
        return readArray(reader);
    }

    public void writeArray(ValueWriter writer, AtomicLongArray value) throws IOException {
        writer.beginArray();
        int length = value.length();
        for (int i = 0; i < length; ++i) {
            delegate.write(writer, value.get(i));
        }
        writer.endArray();
    }

    public AtomicLongArray readArray(ValueReader reader) {
        List<Long> values = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            // Each delegate result must be a Number, and longValue() truncates any fraction, so
            // 2.7 becomes 2.
            long value = ((Number) delegate.read(reader)).longValue();
            values.add(value);
        }
        reader.endArray();
        int size = values.size();
        AtomicLongArray array = new AtomicLongArray(size);
        for (int i = 0; i < size; ++i) {
            array.set(i, values.get(i));
        }
        return array;
    }
}
