package moe.shizuku.redirectstorage;

import java.lang.reflect.Field;

/**
 * Policy for field naming.
 */
public interface FieldNameResolver {
    /**
     * Resolves field name using specified policy.
     *
     * @param field field instance for name resolving
     *
     * @return resolved field name according to current policy
     */
    String resolveName(Field field);
}
