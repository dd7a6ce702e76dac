/*
 * Abstract holder of an insertion-ordered map, with a nested marker Key type and a single shared
 * Default instance.
 */
package moe.shizuku.redirectstorage;

import java.util.LinkedHashMap;

public abstract
class Registry2
{
    public final LinkedHashMap entries = new LinkedHashMap<>();

    public interface Key<T> {
    }

    public static final
    class Default
    extends Registry2
    {
        public static final Registry2.Default INSTANCE = new Registry2.Default();
    }
}
