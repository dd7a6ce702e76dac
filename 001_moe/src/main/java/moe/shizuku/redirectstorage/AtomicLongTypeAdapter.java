/*
 * Reads and writes an AtomicLong as a single value handled by a delegate adapter. Writing unwraps
 * it to a long, and reading wraps the delegate's result in a new AtomicLong.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

final class AtomicLongTypeAdapter extends ValueAdapter {

    final ValueAdapter delegate;

    AtomicLongTypeAdapter(ValueAdapter re) {
        super();
        delegate = re;
    }

    @Override
    public void write(ValueWriter writer, Object value) throws IOException {
        writeAtomicLong(writer, (AtomicLong) value);
    }

    @Override
    public Object read(ValueReader reader) {
        return readAtomicLong(reader);
    }

    public void writeAtomicLong(ValueWriter writer, AtomicLong value) throws IOException {
        delegate.write(writer, value.get());
    }

    public AtomicLong readAtomicLong(ValueReader reader) {
        // The delegate must return a Number, and a decimal such as 3.9 is truncated to 3.
        Number value = (Number) delegate.read(reader);
        return new AtomicLong(value.longValue());
    }
}
