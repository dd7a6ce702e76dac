package moe.shizuku.redirectstorage;

/**
 * Tells the listener passed to invoke that the captured info was removed. Anything but a
 * MountEventListener fails the cast.
 */
public final class ObserverInfoConsumer extends FunctionBase implements Function1 {
    public final ObserverInfo info;

    @Override
    public final Object invoke(Object obj) {
        ((MountEventListener) obj).onObserverRemoved(this.info);
        return UnitInstance.INSTANCE;
    }

    public ObserverInfoConsumer(ObserverInfo observerInfo) {
        super(1);
        this.info = observerInfo;
    }
}
