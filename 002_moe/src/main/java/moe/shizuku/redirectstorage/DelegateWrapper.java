/*
 * Wrapper around a FlaggedValue delegate set once at construction; isEmpty always returns false
 * and toString keeps Object's default form.
 */
package moe.shizuku.redirectstorage;

public final class DelegateWrapper implements Wrapper {

    public final FlaggedValue delegate;

    public DelegateWrapper(FlaggedValue delegate) {
        this.delegate = delegate;
    }

    @Override
    public final String toString() {
        return super.toString();
    }

    @Override
    public final FlaggedValue getDelegate() {
        return delegate;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

}
