package moe.shizuku.redirectstorage;

/**
 * The root service's binder died. The app list treats it as "service gone".
 */
public class BinderDeadException extends RuntimeException {
    public BinderDeadException(String message) {
        super(message);
    }
}
