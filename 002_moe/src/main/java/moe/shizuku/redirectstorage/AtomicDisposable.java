/*
 * A Disposable held in an atomic reference; dispose hands this reference to DisposableHelper to
 * dispose what it holds.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicDisposable extends AtomicReference<Disposable> implements Disposable {
    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }
}
