/*
 * Converts nullable floats to and from JSON-style values. A null token reads as null and a null
 * number writes a null value. Otherwise the value is read as a double and narrowed, or checked
 * through JsonMapper and then written.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;

class FloatTypeAdapter extends ValueAdapter {

    final JsonMapper numbers;

    FloatTypeAdapter(JsonMapper jsonMapper) {
        super();
        numbers = jsonMapper;
    }

    @Override
    public void write(ValueWriter writer, Object value) throws IOException {
        writeFloat(writer, (Number) value);
    }

    @Override
    public Object read(ValueReader reader) {
        return readFloat(reader);
    }

    public Float readFloat(ValueReader reader) {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        // Narrowing the double to a float loses precision, and values beyond the float range, such
        // as 1e40, become infinity.
        return (float) reader.nextDouble();
    }

    public void writeFloat(ValueWriter writer, Number number) throws IOException {
        if (number == null) {
            writer.nullValue();
        } else {
            JsonMapper.checkValidFloat(number.floatValue());
            writer.value(number);
        }
    }
}
