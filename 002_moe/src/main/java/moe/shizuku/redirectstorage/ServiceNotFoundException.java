package moe.shizuku.redirectstorage;

/**
 * The root service's binder was not found. The app list treats it as "service gone".
 */
public class ServiceNotFoundException extends RuntimeException {
    public ServiceNotFoundException(String message) {
        super(message);
    }
}
