/*
 * Saves and restores thread-local state around coroutine code. updateThreadContext installs each
 * ThreadLocalState element of a context and returns a token for the previous values.
 * restoreThreadContext must later receive the same context and that token. The token is
 * noThreadElements for no elements, the element's old value for exactly one, and a
 * ThreadContextState for two or more.
 */
package moe.shizuku.redirectstorage;

public final class ThreadContextUtil {
    public static final BracketedValue noThreadElements = new BracketedValue("NO_THREAD_ELEMENTS");

    public static final Object updateThreadContext(CoroutineContext coroutineContext, Object oldState) {
        Integer zero = 0;
        // A caller may pass an earlier count or element; with null, this method counts the
        // elements itself.
        if (oldState == null) {
            oldState = coroutineContext.fold(zero, CountFold.INSTANCE);
        }
        // identity check against the boxed zero used as the fold's initial value
        if (oldState == zero) {
            return noThreadElements;
        }
        // Two or more elements give an Integer count, while a single element comes back as the
        // element itself, which the final line handles.
        if (oldState instanceof Integer) {
            return coroutineContext.fold(new ThreadContextState(coroutineContext, ((Number) oldState).intValue()), RestoreFold.INSTANCE);
        }
        return ((ThreadLocalState) oldState).updateThreadLocal(coroutineContext);
    }

    public static final void restoreThreadContext(CoroutineContext coroutineContext, Object oldState) {
        // noThreadElements means nothing was installed, so there is nothing to restore.
        if (oldState == noThreadElements) {
            return;
        }
        // Several elements stored their holders in the state; otherwise the token is one old
        // value, and its element is found again with FindElementFold.
        if (oldState instanceof ThreadContextState) {
            ThreadContextState state = (ThreadContextState) oldState;
            ThreadLocalState<Object>[] holders = state.holders;
            // restore in reverse order of the update
            for (int i = holders.length - 1; i >= 0; i--) {
                holders[i].restoreThreadLocal(state.values[i]);
            }
        } else {
            ((ThreadLocalState) coroutineContext.fold(null, FindElementFold.INSTANCE)).restoreThreadLocal(oldState);
        }
    }
}
