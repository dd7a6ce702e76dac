/*
 * SuppressedMethods looks up Throwable.addSuppressed(Throwable) once, by reflection, when that
 * class initializes. addSuppressed then invokes the method on cause with exception as its
 * argument, and does nothing if no such method was found. Runtime exceptions from the call are
 * rethrown as they are. Any other throwable, including InvocationTargetException, is rethrown
 * unchecked and without wrapping. createStrategy returns a new DefaultRetryStrategy on each call.
 */
package moe.shizuku.redirectstorage;

import java.lang.reflect.Method;

/**
 * Adds suppressed exceptions through reflection when the method is available.
 */
public class ThrowableSuppressor {
    public RetryStrategy createStrategy() {
        return new DefaultRetryStrategy();
    }

    public void addSuppressed(Throwable cause, Throwable exception) {

        try {
            Method method = SuppressedMethods.addSuppressedMethod;
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    public static final class SuppressedMethods {
        public static final Method addSuppressedMethod;

        static {
            Method method;
            Method[] methods = Throwable.class.getMethods();
            int length = methods.length;
            int i = 0;
            // Scans the public methods in order and keeps the first one named addSuppressed with a
            // single Throwable parameter, or null if none matches.
            while (true) {
                if (i >= length) {
                    method = null;
                    break;
                }
                method = methods[i];
                if (EqualityUtils.equal(method.getName(), "addSuppressed") && method.getParameterTypes().length == 1 && EqualityUtils.equal(method.getParameterTypes()[0], Throwable.class)) {
                    break;
                }
                i++;
            }
            addSuppressedMethod = method;
            int length2 = methods.length;
            int i2 = 0;
            while (true) {
                if (i2 >= length2) {
                    break;
                } else if (EqualityUtils.equal(methods[i2].getName(), "getSuppressed")) {
                    break;
                } else {
                    i2++;
                }
            }
        }
    }
}
