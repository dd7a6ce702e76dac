package moe.shizuku.redirectstorage;

/**
 * The connection to the root service failed. The app list treats it as "service gone".
 */
public class ConnectionException extends RuntimeException {
    public ConnectionException(String message) {
        super(message);
    }
}
