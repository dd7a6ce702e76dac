package moe.shizuku.redirectstorage;

/**
 * Context for deserialization that is passed to a custom deserializer during
 * invocation of its {@link ElementDeserializer#deserialize} method.
 */
public interface DeserializationContext {
}
