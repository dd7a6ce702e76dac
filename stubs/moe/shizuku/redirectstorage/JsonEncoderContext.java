// Stand-in for the JSON encoder context of Google's datatransport library (Google's Maven only):
// writes the objects it is given as JSON (through gson) to the writer.
package moe.shizuku.redirectstorage;

import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public final class JsonEncoderContext implements JsonValueWriter {

    public final JsonWriter jsonWriter;
    public final boolean ignoreNullValues;

    public JsonEncoderContext(Writer writer, Map<Class<?>, Object> objectEncoders, Map<Class<?>, Object> valueEncoders,
                              Object fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
        this.ignoreNullValues = ignoreNullValues;
    }

    public JsonEncoderContext add(Object value) {
        GsonBuilder builder = new GsonBuilder();
        if (!ignoreNullValues) builder.serializeNulls();
        builder.create().toJson(value, value != null ? value.getClass() : Object.class, jsonWriter);
        return this;
    }

    public void finish() throws IOException {
        jsonWriter.flush();
    }

    @Override
    public JsonValueWriter writeBoolean(boolean v) throws IOException {
        jsonWriter.value(v);
        return this;
    }

    @Override
    public JsonValueWriter writeString(String v) throws IOException {
        jsonWriter.value(v);
        return this;
    }
}
