package moe.shizuku.redirectstorage;

/**
 * Every switchId branch ends in the same onResult call, with the item passed on unchanged.
 */
public final class SwitchConsumer implements ValueObserver {

    public final int switchId;
    public final DialogCallback delegate;

    public SwitchConsumer(DialogCallback callback, int switchId) {
        this.switchId = switchId;
        this.delegate = callback;
    }

    @Override
    public final void accept(Object item) {
        switch (switchId) {
            case 0: {
                DialogCallback callback = delegate;
                int zeroValue = Session.ZERO_VALUE;
                callback.onResult(item);
                return;
            }
            case 1: {
                DialogCallback callback = delegate;
                int zero = StringResources.ZERO;
                callback.onResult(item);
                return;
            }
            case 2: {
                DialogCallback callback = delegate;
                int requestId = RuleListFragment.REQUEST_ID;
                callback.onResult(item);
                return;
            }
            default: {
                DialogCallback callback = delegate;
                ProLicense license = ProLicense.Instance;
                callback.onResult(item);
                return;
            }
        }
    }
}
