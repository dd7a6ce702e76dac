package moe.shizuku.redirectstorage;

import java.lang.reflect.Type;

public interface JsonTypeDeserializer<T> {

    /**
     * t is the requested target type; context handles nested values.
     */
    T deserialize(JsonElement json, Type t, DeserializationContext context);
}
