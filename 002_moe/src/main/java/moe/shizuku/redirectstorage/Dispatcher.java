/*
 * Coroutine-context element type that subscribes a BaseLink continuation to get a
 * DispatchedContinuation and dispatches value sources; DispatcherKey.INSTANCE serves as its
 * context key.
 */
package moe.shizuku.redirectstorage;

public interface Dispatcher extends CoroutineContext.Element {

    DispatchedContinuation subscribe(BaseLink continuation);

    void dispatch(ValueSource<?> source);

    static int defaultInitialValue() {
        return 0;
    }

    int initialValue = defaultInitialValue();

    static final class DispatcherKey implements CoroutineContext.Key<Dispatcher> {
        public static final DispatcherKey INSTANCE = new DispatcherKey();
    }
}
