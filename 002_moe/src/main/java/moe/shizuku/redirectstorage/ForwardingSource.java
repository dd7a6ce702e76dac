/*
 * Wraps another Source and passes read, timeout and close straight to it; subclasses can override
 * read or close to add behaviour. Because toString and timeout are final, a wrapper always prints
 * as ClassName(delegate) and always reports the delegate's timeout.
 */
package moe.shizuku.redirectstorage;

public abstract class ForwardingSource implements Source {

    public final Source delegate;

    @Override
    public void close() {
        this.delegate.close();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append('(');
        sb.append(this.delegate);
        sb.append(')');
        return sb.toString();
    }

    public ForwardingSource(Source source) {
        this.delegate = source;
    }

    @Override
    public long read(Buffer buffer, long j) {
        return this.delegate.read(buffer, j);
    }

    @Override
    public final Timeout timeout() {
        return this.delegate.timeout();
    }
}
