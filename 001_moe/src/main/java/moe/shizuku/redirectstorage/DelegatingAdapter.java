/*
 * Forwards read and write to an adapter supplied later through setDelegate, so it can be handed
 * out before that adapter exists.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;

class DelegatingAdapter<T> extends ValueAdapter<T> {

    private ValueAdapter<T> delegate;

    /**
     * Accepts exactly one delegate. A second call throws AssertionError, and read or write before
     * this call throws IllegalStateException.
     */
    public void setDelegate(ValueAdapter<T> typeAdapter) {
        if (delegate != null) {
            throw new AssertionError();
        }
        delegate = typeAdapter;
    }

    @Override
    public T read(ValueReader reader) {
        if (delegate == null) {
            throw new IllegalStateException();
        }
        return  delegate.read(reader);
    }

    @Override
    public void write(ValueWriter writer, T value) throws IOException {
        if (delegate == null) {
            throw new IllegalStateException();
        }
        delegate.write(writer, value);
    }
}
