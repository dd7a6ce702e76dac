package moe.shizuku.redirectstorage;

import java.lang.reflect.Type;

/**
 * Turns value into a JSON tree. type is its declared type.
 */
public interface JsonSerializer<T> {
  JsonElement serialize(T value, Type type, SerializationContext context);
}
