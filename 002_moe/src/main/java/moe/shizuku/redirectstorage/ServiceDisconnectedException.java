package moe.shizuku.redirectstorage;

/**
 * The root service went away while it was in use. The app list treats it as "service gone".
 */
public class ServiceDisconnectedException extends RuntimeException {
    public ServiceDisconnectedException(String message) {
        super(message);
    }
}
