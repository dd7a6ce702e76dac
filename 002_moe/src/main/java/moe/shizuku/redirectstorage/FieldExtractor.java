/*
 * Maps an AppEntry to its package name as a Function; any other argument fails the cast.
 */
package moe.shizuku.redirectstorage;

import java.util.function.Function;

public final class FieldExtractor implements Function {
    @Override
    public final Object apply(Object obj) {
        AppEntry appEntry = (AppEntry) obj;

        return appEntry.packageName;
    }
}
