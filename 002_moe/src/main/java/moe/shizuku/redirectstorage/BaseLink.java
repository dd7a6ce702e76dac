/*
 * Holds a value source together with the task context it runs in. Detaching passes the current
 * source to the context's Dispatcher, then replaces it with the Detached placeholder.
 */
package moe.shizuku.redirectstorage;

public abstract
class BaseLink
extends ScopedBase
{
    public final TaskContext context;

    public transient ValueSource<Object> source;

    public
    BaseLink(final ValueSource<Object> valueSource, final TaskContext context) {
        super(valueSource);
        this.context = context;
    }

    public
    BaseLink(final ValueSource<Object> cause) {
        // The context is taken from the cause, or is null when the cause itself is null.
        this(cause, cause != null ? cause.getContext() : null);
    }

    @Override
    public final void detach() {
        final ValueSource<Object> oldSource = this.source;
        if (oldSource != null && oldSource != this) {
            int marker = Dispatcher.MARKER;
            final Dispatcher.DispatcherKey key = Dispatcher.DispatcherKey.INSTANCE;
            this.context.get(key).dispatch(oldSource);
        }

        this.source = Detached.INSTANCE;
    }

    @Override
    public final TaskContext getContext() {
        return this.context;
    }
}
