/*
 * Value key built from a path, a version taken from the bootCount argument and a map of
 * properties; two keys are equal only when the other object is exactly CacheKey2 and all three
 * match.
 */
package moe.shizuku.redirectstorage;

import java.util.HashMap;
import java.util.Map;

public final class CacheKey2 {
    public final String path;
    public final int version;
    public final Map<String, String> properties;

    public CacheKey2(String inner, HashMap systemProperties, int bootCount) {
        this.path = inner;
        this.version = bootCount;
        this.properties = systemProperties;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            boolean result;
            if (other != null) {
                Class otherClass = other.getClass();
                if (CacheKey2.class == otherClass) {
                    CacheKey2 key = (CacheKey2) other;
                    if (this.version == key.version
                            && this.path.equals(key.path)) {
                        result = this.properties.equals(key.properties);
                    } else {
                        result = false;
                    }
                    return result;
                }
            }
            return false;
        }
    }

    @Override
    public int hashCode() {
        // path and properties are dereferenced here and in equals, so neither may be null;
        // example: version 2 gives (62 + path hash) * 31 + properties hash.
        return ((this.version * 31 + this.path.hashCode()) * 31 + this.properties.hashCode());
    }
}
