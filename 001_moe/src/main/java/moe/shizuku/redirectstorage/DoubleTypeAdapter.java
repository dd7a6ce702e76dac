/*
 * Converts nullable doubles to and from JSON-style values. A null token reads as null and a null
 * number writes a null value. Otherwise the double is read directly, or checked through JsonMapper
 * and then written.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;

class DoubleTypeAdapter extends ValueAdapter {

    final JsonMapper numbers;

    DoubleTypeAdapter(JsonMapper jsonMapper) {
        super();
        numbers = jsonMapper;
    }

    @Override
    public void write(ValueWriter writer, Object value) throws IOException {
        writeDouble(writer, (Number) value);
    }

    @Override
    public Object read(ValueReader reader) {
        return readDouble(reader);
    }

    public Double readDouble(ValueReader reader) {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return reader.nextDouble();
    }

    public void writeDouble(ValueWriter writer, Number number) throws IOException {
        if (number == null) {
            writer.nullValue();
        } else {
            // The check uses the double form, so an Integer 5 is checked as 5.0 but is still
            // written as the original Number.
            JsonMapper.checkValidDouble(number.doubleValue());
            writer.value(number);
        }
    }
}
