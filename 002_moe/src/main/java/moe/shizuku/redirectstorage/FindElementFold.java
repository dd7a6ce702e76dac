/*
 * Fold step that returns the first ThreadLocalState in a coroutine context. Once the accumulator
 * is non-null it passes through unchanged, so later elements are ignored.
 */
package moe.shizuku.redirectstorage;

public final class FindElementFold extends FunctionBase implements Function2<ThreadLocalState, CoroutineContext.Element, ThreadLocalState> {
    public static final FindElementFold INSTANCE = new FindElementFold();

    @Override
    public final ThreadLocalState accumulate(ThreadLocalState first, CoroutineContext.Element second) {
        // Starting from null, a non-matching element keeps the result null.
        if (first == null) {
            if (second instanceof ThreadLocalState) {
                first = (ThreadLocalState) second;
            } else {
                first = null;
            }
        }

        return first;
    }

    public FindElementFold() {
        super(2);
    }
}
