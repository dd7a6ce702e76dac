/*
 * An unchecked exception whose constructors pass a message, a cause or both straight to
 * RuntimeException.
 */
package moe.shizuku.redirectstorage;

public class FileMoveListener extends RuntimeException {

    public FileMoveListener(String message) {
        super(message);
    }

    public FileMoveListener(String message, Throwable cause) {
        super(message, cause);
    }

    public FileMoveListener(Throwable cause) {
        super(cause);
    }
}
