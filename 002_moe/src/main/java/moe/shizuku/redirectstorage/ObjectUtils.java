package moe.shizuku.redirectstorage;

import java.util.Objects;

/**
 * Null-tolerant wrappers over java.util.Objects for hashing several values and comparing two
 * values.
 */
public final class ObjectUtils {

    public static int hashAll(Object... obj) {
        return Objects.hash(obj);
    }

    public static boolean equalValues(Object obj1, Object obj2) {
        return Objects.equals(obj1, obj2);
    }
}
