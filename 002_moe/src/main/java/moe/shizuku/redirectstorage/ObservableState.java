/*
 * Groups a StateSource, fixed at construction, with the mutable public fields value, timeoutMillis
 * and retryCount. Passing a null source throws NullPointerException.
 */
package moe.shizuku.redirectstorage;

import java.util.Objects;

public final class ObservableState {

    public Object value;
    public long timeoutMillis;
    public int retryCount;
    public final StateSource source;

    public ObservableState(StateSource source) {
        Objects.requireNonNull(source);
        this.source = source;
    }
}
