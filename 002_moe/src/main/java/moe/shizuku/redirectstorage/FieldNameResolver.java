package moe.shizuku.redirectstorage;

import java.lang.reflect.Field;

/**
 * Implementations decide which name is reported for each reflected field.
 */
public interface FieldNameResolver {
  /**
   * @param field field to get name for
   * @return name for the field
   */
  String getFieldName(Field field);
}
