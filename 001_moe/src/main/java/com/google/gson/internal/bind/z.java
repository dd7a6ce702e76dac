/*
 * Reads and writes single characters as one-character JSON strings. read and write forward to the
 * typed 不可以 overloads, and JSON null maps to a null Character in both directions.
 */
package com.google.gson.internal.bind;

import java.io.IOException;

import moe.shizuku.redirectstorage.JsonToken;
import moe.shizuku.redirectstorage.StorageRedirectStub;
import moe.shizuku.redirectstorage.ValueAdapter;
import moe.shizuku.redirectstorage.ValueReader;
import moe.shizuku.redirectstorage.ValueWriter;

final class z extends ValueAdapter {

    @Override
    public void write(ValueWriter writer, Object value) throws IOException {
        不可以(writer, (Character) value);
    }

    @Override
    public Object read(ValueReader reader) {
        return 不可以(reader);
    }

    public Character 不可以(ValueReader reader) {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        } else {
            String str = reader.nextString();
            // Anything but exactly one char fails, so both "" and "ab" throw with the string in
            // the message.
            if (str.length() != 1) {
                throw new StorageRedirectStub("Expecting character, got: " + str);
            }
            return str.charAt(0);
        }
    }

    public void 不可以(ValueWriter out, Character value) throws IOException {
        // A non-null char goes out as a string of length one, which is the only form the reader
        // accepts.
        out.value(value == null ? null : String.valueOf(value));
    }

}
