/*
 * Base for a coroutine-style task that is both its own scope and its continuation. The constructor
 * links it under the parent job found in the given context and keeps that context with this object
 * attached. fulfill turns a raw result into a completion state, wrapping a failed outcome in
 * CompletedWithException. It resumes only when makeCompletion returns something other than
 * PENDING.
 */
package moe.shizuku.redirectstorage;

public abstract class LoadState<T> extends Cancellable2 implements ValueSource<T>, CoroutineScope {
    public final CoroutineContext context;

    public LoadState(CoroutineContext context, boolean active) {
        super(active);
        // The parent job is looked up by its key in the incoming context before that context is
        // extended with this object.
        attachJob(context.get(ParentJob.Key.KEY));
        this.context = context.attach(this);
    }

    @Override
    public final String describeCancellation() {
        return getClass().getSimpleName().concat(" was cancelled");
    }

    @Override
    public final CoroutineContext getOwner() {
        return this.context;
    }

    @Override
    public final boolean isActive() {
        return super.isActive();
    }

    @Override
    public final void fulfill(Object result) {
        Throwable fail = Outcome.exceptionOrNull(result);
        Object state = makeCompletion(fail != null ? new CompletedWithException(fail, false) : result);
        // PENDING means completion has not finished yet, so nothing is resumed on this call.
        if (state == AbiUtils.PENDING) {
            return;
        }
        afterResume(state);
    }

    /**
     * Subclasses may override this; by default it passes the final state to resumeWith.
     */
    public void afterResume(Object obj) {
        resumeWith(obj);
    }

    @Override
    public final void onCancelledResult(Object obj) {
        if (obj instanceof CompletedWithException) {
            CompletedWithException completed = (CompletedWithException) obj;
            Throwable cause = completed.cause;
            CompletedWithException.HANDLED.get(completed);
        }
    }

    @Override
    public final void registerHandle(CompletionHandler completionHandler) {
        CompletionRegistry.register(this.context, completionHandler);
    }

    @Override
    public final CoroutineContext getContext() {
        return this.context;
    }

    @Override
    public final String nameString() {
        return super.nameString();
    }
}
