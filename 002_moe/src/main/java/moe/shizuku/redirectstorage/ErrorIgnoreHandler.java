/*
 * Error handler for a flow: it takes a throwable, ignores it, and returns the shared EmptyFlow, so
 * the failure turns into an empty stream.
 */
package moe.shizuku.redirectstorage;

public final class ErrorIgnoreHandler extends FunctionBase implements Function1 {

    public static final ErrorIgnoreHandler INSTANCE = new ErrorIgnoreHandler();

    @Override
    public final Object invoke(Object throwable) {
        Throwable it = (Throwable) throwable;
        int bufferSize = FlowSource.BUFFER_SIZE;
        return EmptyFlow.INSTANCE;
    }

    public ErrorIgnoreHandler() {
        super(1);
    }
}
