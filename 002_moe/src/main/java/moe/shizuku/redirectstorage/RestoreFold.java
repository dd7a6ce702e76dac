/*
 * Fold step that, for each ThreadLocalState in the context, calls updateThreadLocal. It records
 * the returned old value and the holder in the next slot of the shared ThreadContextState, then
 * advances its size.
 */
package moe.shizuku.redirectstorage;

public final class RestoreFold extends FunctionBase implements Function2<ThreadContextState, CoroutineContext.Element, ThreadContextState> {
    public static final RestoreFold INSTANCE = new RestoreFold();

    @Override
    public final ThreadContextState accumulate(ThreadContextState threadState, CoroutineContext.Element second) {
        if (second instanceof ThreadLocalState) {
            ThreadLocalState<Object> state = (ThreadLocalState<Object>) second;
            Object stateValue = state.updateThreadLocal(threadState.context);
            // Value and holder share index size, so restoreThreadContext can pair them again by
            // index.
            threadState.values[threadState.size] = stateValue;
            threadState.holders[threadState.size] = state;
            threadState.size++;
        }
        return threadState;
    }

    public RestoreFold() {
        super(2);
    }
}
