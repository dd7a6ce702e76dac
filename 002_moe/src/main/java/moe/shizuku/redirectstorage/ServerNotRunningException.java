package moe.shizuku.redirectstorage;

/**
 * The root service is not running. The app list treats it as "service gone".
 */
public class ServerNotRunningException extends RuntimeException {
    public ServerNotRunningException(String message) {
        super(message);
    }
}
