package moe.shizuku.redirectstorage;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

/**
 * The app's event bus: screens subscribe a listener, optionally under keys such as a package name
 * and user id, and events reach the listeners of their type whose keys match.
 */
public final class EventBus {

    public static final Set<Subscription<?>> subscriptions = new CopyOnWriteArraySet<>();

    /** The same set, under the name the home screen uses. */
    public static final Set<Subscription<?>> subscribers = subscriptions;

    private EventBus() {
    }

    /**
     * Subscribes the listener to the events posted without keys.
     */
    public static void register(Object listener) {
        subscriptions.add(new Subscription<>(listener, null));
    }

    public static void unregister(Object listener) {
        subscriptions.remove(new Subscription<>(listener, null));
    }

    /**
     * Hands the event to each listener of the type subscribed under the same keys (null: the
     * listeners that registered).
     */
    public static <T> void post(Class<T> type, Object[] keys, Consumer<T> event) {
        for (Subscription<?> subscription : subscriptions) {
            if (type.isInstance(subscription.listener) && Arrays.equals(subscription.keys, keys)) {
                event.accept(type.cast(subscription.listener));
            }
        }
    }

    /**
     * One listener and the keys it listens under; equal when both are.
     */
    public static class Subscription<T> {

        public final T listener;
        public final Object[] keys;

        public Subscription(T listener, Object[] keys) {
            this.listener = listener;
            this.keys = keys;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Subscription)) {
                return false;
            }
            Subscription<?> other = (Subscription<?>) o;
            return listener == other.listener && Arrays.equals(keys, other.keys);
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener) * 31 + Arrays.hashCode(keys);
        }
    }

    /** A subscription, under the name the home screen uses. */
    public static final class Subscriber<T> extends Subscription<T> {

        public Subscriber(T listener, Object[] keys) {
            super(listener, keys);
        }
    }
}
