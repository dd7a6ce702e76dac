package moe.shizuku.redirectstorage;

/**
 * The message is the wrapped result's toString.
 */
public final class ResultException extends RuntimeException {

    public final transient ExecutionContext result;

    public ResultException(ExecutionContext result) {
        this.result = result;
    }

    @Override
    public final String getLocalizedMessage() {
        return result.toString();
    }

    /**
     * No frames are captured, so every instance carries an empty stack trace.
     */
    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
