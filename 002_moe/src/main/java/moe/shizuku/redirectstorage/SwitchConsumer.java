/*
 * ValueObserver that passes each item to a Kotlin Function1. Every branch of the switch invokes
 * the same delegate with the item, so switchId does not change the result.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.functions.Function1;

public final class SwitchConsumer implements ValueObserver {

    public final int switchId;
    public final Function1 delegate;

    public SwitchConsumer(Function1 callback, int switchId) {
        this.switchId = switchId;
        this.delegate = callback;
    }

    @Override
    public final void accept(Object item) {
        switch (switchId) {
            case 0: {
                Function1 callback = delegate;
                int zeroValue = Session.ZERO_VALUE;
                // The return value of invoke is discarded; only its side effects matter.
                callback.invoke(item);
                return;
            }
            case 1: {
                Function1 callback = delegate;
                callback.invoke(item);
                return;
            }
            case 2: {
                Function1 callback = delegate;
                int requestId = RuleListFragment.REQUEST_ID;
                callback.invoke(item);
                return;
            }
            default: {
                Function1 callback = delegate;
                callback.invoke(item);
                return;
            }
        }
    }
}
