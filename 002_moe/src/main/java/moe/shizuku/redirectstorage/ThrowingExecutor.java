/*
 * Implements Executor but never runs a task; toString fails the same way as execute, so even
 * printing the object throws.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.Executor;

public final class ThrowingExecutor implements Executor {

    // stub: always throws a NullPointerException
    @Override
    public final void execute(Runnable runnable) {
        throw null;
    }

    @Override
    public final String toString() {
        throw null;
    }
}
