/*
 * Wraps a continuation with a dispatcher and decides how each result reaches it. accept turns a
 * failure into CompletedWithException, then does one of three things: it stores the result in
 * state and submits itself to the dispatcher, it appends itself to the thread's event-loop queue,
 * or it resumes the continuation inline under the continuation's thread context. takeState hands
 * the stored result out once and resets it, and countOrElement is computed a single time at
 * construction for use on each inline resume.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class DispatchedContinuation<T> extends DispatchedTask<T> implements CoroutineStackFrame, ValueSource<T> {
    public final ValueSource<T> continuation;
    public final CoroutineDispatcher dispatcher;

    /**
     * Carries the result from accept to the dispatched run, and holds UNDEFINED whenever no result
     * is pending.
     */
    public Object state;
    public final Object countOrElement;

    /**
     * Read and written atomically only through UPDATER, which finds it by name, so the field name
     * string must match.
     */
    private volatile Object _reusableCancellableContinuation;
    public static final AtomicReferenceFieldUpdater UPDATER = AtomicReferenceFieldUpdater.newUpdater(DispatchedContinuation.class, Object.class, "_reusableCancellableContinuation");

    public DispatchedContinuation(CoroutineDispatcher dispatcher, BaseLink continuation) {
        super(-1);
        this.dispatcher = dispatcher;
        this.continuation = (ValueSource<T>) continuation;
        this.state = CoroutineBuildersKt.UNDEFINED;
        // Folded once from the owner context with CountAll starting at 0, then passed to
        // updateThreadContext on every inline resume.
        this.countOrElement = getOwner().fold(0, ThreadContextUtil.CountAll.INSTANCE);
    }

    @Override
    public final Object takeState() {
        Object state = this.state;
        this.state = CoroutineBuildersKt.UNDEFINED;
        return state;
    }

    @Override
    public final void accept(Object result) {
        ValueSource<T> continuation = this.continuation;
        CoroutineContext context = continuation.getOwner();
        // A failed result is wrapped so the stored state keeps the error distinct from a normal
        // value.
        Throwable error = Result.exceptionOrNull(result);
        Object resultOrEx;
        if (error == null) {
            resultOrEx = result;
        } else {
            resultOrEx = new CompletedWithException(error, false);
        }

        CoroutineDispatcher dispatcher = this.dispatcher;
        // When the dispatcher must switch threads, the result is stored and this object itself is
        // submitted as the task, with resumeMode 0 recorded for that run.
        if (dispatcher.isDispatchNeeded(context)) {
            this.state = resultOrEx;
            this.resumeMode = 0;
            dispatcher.dispatch(context, this);
            return;
        }

        EventLoop eventLoop = ThreadLocalEventLoop.getEventLoop();
        // With a use count of at least 4294967296 (2^32), the work goes onto the loop's queue,
        // created on first use, instead of running inline.
        if (eventLoop.useCount >= 4294967296L) {
            this.state = resultOrEx;
            this.resumeMode = 0;
            ArrayQueue queue = eventLoop.queue;
            if (queue == null) {
                queue = new ArrayQueue<>();
                eventLoop.queue = queue;
            }
            queue.addLast(this);
            return;
        }

        // The count is raised before running inline and lowered on every exit, including when
        // handleFatalException rethrows.
        eventLoop.incrementUseCount(true);
        try {
            CoroutineContext context1 = getOwner();
            Object value = ThreadContextUtil.updateThreadContext(context1, this.countOrElement);
            try {
                continuation.accept(result);
                UnitInstance value1 = UnitInstance.INSTANCE;
            } finally {
                // Restoring in finally keeps the thread's context intact even if the continuation
                // throws.
                ThreadContextUtil.restoreThreadContext(context1, value);
            }
            // Runs queued items until processUnconfinedQueue returns false, before the count is
            // lowered.
            while (eventLoop.processUnconfinedQueue()) {
            }
        } catch (Throwable fatalException) {
            try {
                handleFatalException(fatalException, null);
            } catch (Throwable e) {
                eventLoop.decrementUseCount();
                throw e;
            }
        }
        eventLoop.decrementUseCount();
    }

    @Override
    public final void cancelResult(Object state, CancellationException cause) {
        // Only a CancellableState carries a handler to notify; any other state is ignored.
        if (state instanceof CancellableState) {
            ((CancellableState)state).cancelHandler.invoke(cause);
        }
    }

    @Override
    public final String toString() {
        return "DispatchedContinuation[" + this.dispatcher + ", " + DebugUtils.getClassSimpleName(continuation) + "]";
    }

    @Override
    public final ValueSource<T> getDelegate() {
        return this;
    }

    @Override
    public final CoroutineContext getOwner() {
        return continuation.getOwner();
    }

    @Override
    public final CoroutineStackFrame getCallerFrame() {
        ValueSource<T> continuation = this.continuation;
        // Exposes the wrapped continuation as the caller frame only when it is itself a stack
        // frame; otherwise null.
        return continuation instanceof CoroutineStackFrame ? (CoroutineStackFrame) continuation : null;
    }
}
