/*
 * A final unchecked exception that carries only a message string.
 */
package moe.shizuku.redirectstorage;

public final class AppException extends RuntimeException {

    public AppException(String message) {
        super(message);
    }
}
