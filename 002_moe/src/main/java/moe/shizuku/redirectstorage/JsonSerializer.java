/*
 * Single callback that turns a value of type T into a Gson JsonElement, given its declared type
 * and a context.
 */
package moe.shizuku.redirectstorage;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

public interface JsonSerializer<T> {
  JsonElement serialize(T value, Type type, JsonSerializationContext context);
}
