/*
 * Handles generic Number values. Reading consumes a null token and returns null, and otherwise
 * returns the next value as a long. Writing emits a null value or the number's toString() text.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;

final class NumberTypeAdapter extends ValueAdapter {
    @Override
    public void write(ValueWriter writer, Object value) throws IOException {
        writeNumber(writer, (Number) value);
    }

    @Override
    public Object read(ValueReader reader) {
        return readNumber(reader);
    }

    public Number readNumber(ValueReader reader) {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        // The result is always a boxed Long, whatever Number subtype was written.
        return reader.nextLong();
    }

    public void writeNumber(ValueWriter writer, Number number) throws IOException {
        if (number == null) {
            writer.nullValue();
        } else {
            writer.value(number.toString());
        }
    }
}
