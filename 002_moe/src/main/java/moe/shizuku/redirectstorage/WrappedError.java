/*
 * An Error that passes its message and cause straight to Error.
 */
package moe.shizuku.redirectstorage;

public final class WrappedError extends Error {

    public WrappedError(String message, Throwable cause) {
        super(message, cause);
    }
}
