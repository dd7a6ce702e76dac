/*
 * Small helpers: two string builders that join a prefix with an object or an int, and a provider
 * iterator.
 */
package moe.shizuku.redirectstorage;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public final class ServiceUtils {

    public static String concatObject(String start, androidx.fragment.app.k object, String end) {
        return new StringBuilder(start)
                .append(object)
                .append(end)
                .toString();
    }

    public static String concatInt(String start, int i) {
        return new StringBuilder(start)
                .append(i)
                .toString();
    }

    /**
     * Yields exactly one ProviderImpl. Any failure while creating it is rethrown as
     * ServiceConfigurationError with the same message and cause.
     */
    public static Iterator loadProviders() {
        try {
            return Arrays.asList(new ServiceProvider[]{new ProviderImpl()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
