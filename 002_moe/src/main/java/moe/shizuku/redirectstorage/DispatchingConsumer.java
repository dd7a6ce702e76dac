/*
 * Value observer that forwards each accepted value unchanged to a wrapped function, with kind
 * choosing which owner's static value is read first: kinds 0, 1 and 2 read an int constant, and
 * every other kind reads the license singleton.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.functions.Function1;

public final class DispatchingConsumer implements ValueObserver {

    public final int kind;

    public final Function1 delegate;

    /**
     * Takes delegate first and kind second, the reverse of the order the fields are declared in.
     */
    public DispatchingConsumer(Function1 delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    // Each kind reads its owner's static state before forwarding the value.
    @Override
    public final void accept(Object t) {
        switch (kind) {
            case 0: {
                int value = Session.ZERO_VALUE;
                delegate.invoke(t);
                break;
            }
            case 1: {
                int value = HomeFragment.ZERO;
                delegate.invoke(t);
                break;
            }
            case 2: {
                int value = RuleListFragment.REQUEST_ID;
                delegate.invoke(t);
                break;
            }
            default: {
                ProLicense licenseState = ProLicense.INSTANCE;
                delegate.invoke(t);
                break;
            }
        }
    }
}
