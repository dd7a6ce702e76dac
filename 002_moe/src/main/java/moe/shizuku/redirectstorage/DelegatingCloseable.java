/*
 * Base for HttpExecutor wrappers that forwards close and close3 to the wrapped executor. A
 * subclass that overrides either method stops that forwarding unless it calls super.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;

public abstract class DelegatingCloseable implements HttpExecutor {
    public final HttpExecutor delegate;

    public DelegatingCloseable(HttpExecutor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void close() throws IOException {
        this.delegate.close();
    }

    @Override
    public void close3() {
        this.delegate.close3();
    }
}
