/*
 * Gives a named type to an atomic slot that holds one Throwable and starts out null.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.atomic.AtomicReference;

public final class ErrorHolder extends AtomicReference<Throwable> {
    public ErrorHolder() {
        super();
    }
}
