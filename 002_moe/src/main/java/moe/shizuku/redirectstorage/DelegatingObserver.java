/*
 * Forwards results to a ValueSource delegate. onNext launches the wrapped state on the delegate's
 * context through ContinuationUtils, while onResult passes it straight to delegate.accept. The
 * observer reports itself as always active and exposes the delegate as its upstream frame only
 * when the delegate is itself a CoroutineStackFrame.
 */
package moe.shizuku.redirectstorage;

public class DelegatingObserver<T> extends LoadState<T> implements CoroutineStackFrame {
    public final ValueSource<T> delegate;

    public DelegatingObserver(ValueSource<T> delegate, CoroutineContext context) {
        super(context, true);
        this.delegate = delegate;
    }

    @Override public void onNext(Object state) {
        ContinuationUtils.launch(ContinuationUtils.asContext(delegate), AppContext.wrap(state), null);
    }

    @Override public void onResult(Object state) {
        delegate.accept(AppContext.wrap(state));
    }

    @Override public final boolean isActive() {
        return true;
    }

    @Override public final CoroutineStackFrame getUpstream() {
        return delegate instanceof CoroutineStackFrame ? (CoroutineStackFrame) delegate : null;
    }
}
