/*
 * Context element that receives a throwable with its ExecutionContext and may throw reflective
 * exceptions; DefaultErrorHandler's singleton is the key type for such elements.
 */
package moe.shizuku.redirectstorage;

import java.lang.reflect.InvocationTargetException;

public interface ErrorHandler extends ExecutionContext.Element {
    void handleError(ExecutionContext type, Throwable error)
            throws IllegalAccessException, InvocationTargetException;

    final class DefaultErrorHandler implements ExecutionContext.Key<ErrorHandler> {
        public static final DefaultErrorHandler INSTANCE = new DefaultErrorHandler();
    }
}
