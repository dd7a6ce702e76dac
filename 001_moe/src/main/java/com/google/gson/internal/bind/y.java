/*
 * Reads and writes numbers as JSON values. The untyped read and write forward to the two 不可以
 * overloads, which do the typed work, and JSON null maps to Java null in both directions.
 */
package com.google.gson.internal.bind;

import java.io.IOException;

import com.google.gson.internal.LazilyParsedNumber;
import moe.shizuku.redirectstorage.JsonToken;
import moe.shizuku.redirectstorage.StorageRedirectStub;
import moe.shizuku.redirectstorage.ValueAdapter;
import moe.shizuku.redirectstorage.ValueReader;
import moe.shizuku.redirectstorage.ValueWriter;

final class y extends ValueAdapter {

    @Override
    public void write(ValueWriter writer, Object value) throws IOException {
        // The cast requires value to be a Number or null. Any other type fails here, before
        // anything is written.
        不可以(writer, (Number) value);
    }

    @Override
    public Object read(ValueReader reader) {
        return 不可以(reader);
    }

    public Number 不可以(ValueReader reader) {
        JsonToken jsonToken = reader.peek();
        // NUMBER and STRING tokens both become a number kept as its text, so the quoted "12" reads
        // like 12. Booleans, arrays and objects reach the default branch and throw.
        switch (jsonToken) {
            case NUMBER:
            case STRING:
                return new LazilyParsedNumber(reader.nextString());
            case NULL:
                reader.nextNull();
                return null;
            default:
                throw new StorageRedirectStub("Expecting number, got: " + jsonToken);
        }
    }

    public void 不可以(ValueWriter out, Number value) throws IOException {
        out.value(value);
    }
}
