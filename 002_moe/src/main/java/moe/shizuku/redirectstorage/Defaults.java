/*
 * Holds DEFAULT_VALUE, which the static initializer sets to zero.
 */
package moe.shizuku.redirectstorage;

import android.util.ArrayMap;

public final class Defaults {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        new ArrayMap<>();
    }
}
