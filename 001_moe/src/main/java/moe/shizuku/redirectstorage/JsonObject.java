package moe.shizuku.redirectstorage;

import java.util.Map;
import java.util.Set;

/**
 * A class representing an object type in Json. An object consists of name-value pairs where names
 * are strings, and values are any other type of {@link JsonElement}s. This allows for a creating a
 * tree of Json elements rooted at this object.
 * 表示Json中的对象类型的类。一个对象由名称-值对组成，其中名称是字符串，值是任何其他类型的{JsonElement}。
 * 这允许创建以此对象为根的Json元素树。
 */
public final class JsonObject extends JsonElement {
  private final com.google.gson.internal.x<String, JsonElement> members =
      new com.google.gson.internal.x<String, JsonElement>();

  /**
   * Adds a member, which is a name-value pair, to self. A null value is stored as
   * {@link JsonNull#INSTANCE}.
   *
   * @param property name of the member.
   * @param value the member object.
   */
  public void add(String property, JsonElement value) {
    if (value == null) {
      value = JsonNull.INSTANCE;
    }
    members.put(property, value);
  }

  /**
   * Returns a set of members of this object.
   *
   * @return a set of members of this object.
   */
  public Set<Map.Entry<String, JsonElement>> entrySet() {
    return members.entrySet();
  }

  /**
   * 判断两个Json对象的成员是否相同
   */
  @Override
  public boolean equals(Object obj) {
    // Equality depends only on the member maps. hashCode uses the same map, so equal objects hash
    // alike.
    return obj == this
        || obj instanceof JsonObject
        && ((JsonObject) obj).members.equals(members);
  }

  @Override
  public int hashCode() {
    return members.hashCode();
  }
}
