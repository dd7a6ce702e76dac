/*
 * An observable operator that runs lifecycle callbacks around an upstream source. Each subscriber
 * is wrapped in a DoOnLifecycleObserver, which calls the onSubscribe callback when it is
 * subscribed and the dispose action when it is cancelled, and forwards items, errors and
 * completion downstream. The wrapper is the Subscription handed downstream, so cancel and request
 * pass through it before they reach upstream. The constructor fills the dispose and request hooks
 * with the Functions empty holders, so only the supplied onSubscribe callback differs between
 * instances.
 */
package moe.shizuku.redirectstorage;

public final class DoOnLifecycleObservable<T> extends UpstreamObservable<T, T> {

    public final ValueMapper<? super Subscription> onSubscribe;
    public final Action onDispose;
    public final Task2 onCancel;

    public DoOnLifecycleObservable(ObservableMap source, KeyedFactory onDispose) {
        super(source);
        this.onSubscribe = onDispose;
        Functions.EMPTY_ACTION_HOLDER holder = Functions.EMPTY_ACTION;
        this.onDispose = holder;
        this.onCancel = Functions.EMPTY_LONG_HOLDER;
    }

    @Override
    public final void subscribeActual(Subscriber2<? super T> subscriber) {
        var b = onDispose;
        var lambda = onCancel;
        var onsub = onSubscribe;
        // A fresh observer is built for each subscription, so the upstream state is never shared
        // between subscribers.
        source.subscribe(new DoOnLifecycleObserver<T>(subscriber, onsub, lambda, b));
    }

    public static final class DoOnLifecycleObserver<T> implements Observer<T>, Subscription{
        public final Subscriber2<? super T> downstream;
        public final ValueMapper<? super Subscription> onSubscribeAction;
        public final Action onDisposeAction;
        public final Task2 onLifecycleAction;
        /**
         * Holds the upstream subscription once it is accepted. It becomes CANCELLED after cancel
         * or after a failed onSubscribe callback, and onError and onComplete check it so that
         * terminal events are dropped once it is cancelled.
         */
        public Subscription upstream;

        public DoOnLifecycleObserver(Subscriber2<? super T> subscriber, ValueMapper<? super Subscription> onsub, Task2 lambda, Action b) {
            this.downstream = subscriber;
            this.onSubscribeAction = onsub;
            this.onDisposeAction = b;
            this.onLifecycleAction = lambda;
        }

        @Override
        public final void cancel() {
            Subscription current = upstream;
            SubscriptionHelper cancelled = SubscriptionHelper.CANCELLED;
            // Only the first cancel runs the dispose action. An error thrown by that action is
            // reported to RxPlugins instead of the caller, and upstream is still cancelled
            // afterwards.
            if(current != cancelled){
                upstream = cancelled;
                try{
                    onDisposeAction.run();
                } catch(Throwable e){
                    AbiUtils.throwIfFatal(e);
                    RxPlugins.onError(e);
                }
                current.cancel();
            }
        }

        @Override
        public final void onError(Throwable e) {
            Subscription current = upstream;
            SubscriptionHelper cancelled = SubscriptionHelper.CANCELLED;
            if ((current != cancelled)) {
                downstream.onError(e);
            } else {
                // After cancellation the error can't go downstream, so it is sent to the global
                // plugin handler and not lost.
                RxPlugins.onError(e);
            }
        }

        @Override
        public final void onSubscribe(Subscription subscription) {
            Subscriber2<? super T> subscriber = downstream;
            try {
                // If the callback throws, upstream is cancelled and the downstream still gets
                // onSubscribe followed by onError. It receives an empty subscription, because this
                // wrapper is already marked cancelled.
                onSubscribeAction.accept(subscription);
            } catch(Throwable e) {
                AbiUtils.throwIfFatal(e);
                subscription.cancel();
                upstream = SubscriptionHelper.CANCELLED;
                subscriber.onSubscribe(EmptySubscription.INSTANCE);
                subscriber.onError(e);
                return;
            }
            // The subscription is stored, and this wrapper handed downstream, only when setOnce
            // accepts it.
            if(SubscriptionHelper.setOnce(upstream, subscription)){
                upstream = subscription;
                subscriber.onSubscribe(this);
            }
        }

        @Override
        public final void request(long l) {
            try {
                onLifecycleAction.getClass();
            } catch (Throwable e) {
                AbiUtils.throwIfFatal(e);
                RxPlugins.onError(e);
            }
            // The request reaches upstream even when the hook check above failed.
            upstream.request(l);
        }

        @Override
        public final void onComplete() {
            Subscription current = upstream;
            SubscriptionHelper cancelled = SubscriptionHelper.CANCELLED;
            // Completion after cancel is dropped silently, unlike errors, which still go to
            // RxPlugins.
            if(current != cancelled){
                downstream.onComplete();
            }
        }

        @Override
        public final void onNext(T object) {
            // Items are forwarded without checking whether the observer was cancelled.
            downstream.onNext(object);
        }
    }
}
