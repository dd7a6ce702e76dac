/*
 * Unchecked exception that carries a message string and no cause.
 */
package moe.shizuku.redirectstorage;

public final class AppRuntimeException extends RuntimeException {
    public AppRuntimeException(String message) {
        super(message);
    }
}
