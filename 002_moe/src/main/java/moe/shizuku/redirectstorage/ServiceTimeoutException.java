package moe.shizuku.redirectstorage;

/**
 * The root service did not answer in time. The app list treats it as "service gone".
 */
public class ServiceTimeoutException extends RuntimeException {
    public ServiceTimeoutException(String message) {
        super(message);
    }
}
