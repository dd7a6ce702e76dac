/*
 * Declares a callback that turns a Gson JSON element of the given type into a T.
 */
package moe.shizuku.redirectstorage;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public interface JsonTypeDeserializer<T> {

    T deserialize(JsonElement json, Type t, JsonDeserializationContext context);
}
