package moe.shizuku.redirectstorage;

/**
 * This represents a null in the Json. A shared instance is available as {@link #INSTANCE}.
 * 这个类表示Json形式的null。
 */
public final class JsonNull extends JsonElement {
  public static final JsonNull INSTANCE = new JsonNull();

  /**
   * Prefer INSTANCE. Any extra instance still equals it and has the same hash code, so callers
   * never need an identity check.
   */
  @Deprecated
  public JsonNull() {
  }

  /**
   * All instances of JsonNull have the same hash code since they are indistinguishable
   */
  @Override public int hashCode() {
    return JsonNull.class.hashCode();
  }

  /**
   * All instances of JsonNull are the same.
   */
  @Override public boolean equals(Object other) {
    return (this == other) || (other instanceof JsonNull);
  }
}
