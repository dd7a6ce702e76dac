/*
 * Holds one fixed value: call() returns it directly, and each subscriber gets, through
 * onSubscribe, a ValueSubscription built from that subscriber and the value.
 */
package moe.shizuku.redirectstorage;

public final class ConstantSingle<T> extends ObserverStub<T> implements ConstantCallable<T> {

    public final T value;

    @Override
    public final T call() {
        return value;
    }

    @Override
    public final void subscribeActual(Subscriber2<? super T> subscriber) {
        subscriber.onSubscribe(new ValueSubscription(subscriber, this.value));
    }

    public ConstantSingle(T value) {
        super();
        this.value = value;
    }
}
