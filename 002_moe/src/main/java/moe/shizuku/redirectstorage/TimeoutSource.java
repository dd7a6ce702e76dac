/*
 * Wraps a Source so each read and close runs inside the asyncTimeout's enter and exit window. If
 * exit returns true, an IOException from the wrapped source is replaced by the timeout's
 * exception. A call that otherwise finished normally still fails with a cause-less timeout
 * exception. Other errors pass through, and checked ones escape via sneakyThrow.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;

public final class TimeoutSource implements Source {
    public final ExtendedTimeout asyncTimeout;
    public final Source source;

    /**
     * The arguments are stored under their wider Source and ExtendedTimeout types; timeout() hands
     * the same timeout object back.
     */
    public TimeoutSource(SourceTimeout asyncTimeout, ParcelFileHandle source) {
        this.asyncTimeout = asyncTimeout;
        this.source = source;
    }

    @Override
    public final void close() {
        try {
            ExtendedTimeout asyncTimeout = this.asyncTimeout;
            asyncTimeout.enter();
            try {
                try {
                    this.source.close();
                } catch (IOException e) {
                    throw asyncTimeout.exit() ? asyncTimeout.newTimeoutException(e) : e;
                }
            } catch (Throwable th) {
                asyncTimeout.exit();
                throw th;
            }
            // Reached only when close succeeded; if exit reports the timeout fired, the call still
            // becomes a failure.
            if (asyncTimeout.exit()) {
                throw asyncTimeout.newTimeoutException(null);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final long read(Buffer buffer, long j) {
        try {
            ExtendedTimeout asyncTimeout = this.asyncTimeout;
            asyncTimeout.enter();
            long result;
            try {
                try {
                    result = this.source.read(buffer, j);
                } catch (IOException e) {
                    throw asyncTimeout.exit() ? asyncTimeout.newTimeoutException(e) : e;
                }
            } catch (Throwable th) {
                asyncTimeout.exit();
                throw th;
            }
            if (asyncTimeout.exit()) {
                throw asyncTimeout.newTimeoutException(null);
            }
            // The wrapped source's result is returned unchanged, and only after exit reported no
            // timeout.
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Timeout timeout() {
        return this.asyncTimeout;
    }

    @Override
    public final String toString() {
        return "AsyncTimeout.source(" + this.source + ')';
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
