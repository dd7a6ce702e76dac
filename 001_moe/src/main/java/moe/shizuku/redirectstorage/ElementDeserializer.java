package moe.shizuku.redirectstorage;

import java.lang.reflect.Type;

/**
 * Interface representing a custom deserializer for JSON data. 反序列化
 */
public interface ElementDeserializer<T> {

  /**
   * Deserialize this object.
   *
   * @param json The Json data being deserialized
   * @param typeOfT The type of the Object to deserialize to
   * @param context the deserialization context
   * @return a deserialized object of the specified type typeOfT which is
   * a subclass of {@code T}
   */
  public T deserialize(JsonElement json, Type typeOfT,
      DeserializationContext context);
}
