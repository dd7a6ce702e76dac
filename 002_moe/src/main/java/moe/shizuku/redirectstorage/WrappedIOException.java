/*
 * Unchecked wrapper for an IOException, kept both as the exception's cause and in two fields.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;

public final class WrappedIOException extends RuntimeException {

    public IOException ioError;

    public final IOException cause;

    public WrappedIOException(IOException error) {
        super(error);
        cause = ioError = error;
    }
}
