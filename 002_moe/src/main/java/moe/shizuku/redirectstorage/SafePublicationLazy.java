/*
 * A lazy holder whose value starts as the ViewInsetsUtils.INSTANCE sentinel and is set once by
 * compare-and-set. Several threads may run the initializer at the same time, but only the first
 * result published is returned to every caller.
 */
package moe.shizuku.redirectstorage;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class SafePublicationLazy<T> implements LazyProperty<T>, Serializable {
    // Looks the value field up by its name
    public static final AtomicReferenceFieldUpdater<SafePublicationLazy, Object> VALUE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(SafePublicationLazy.class, Object.class, "\u6ca1\u6536\u684c\u5b50");
    public volatile ResultProvider<? extends T> initializer;
    public volatile Object 没收桌子;

    public SafePublicationLazy(ResultProvider<? extends T> resultProvider) {
        this.initializer = resultProvider;
        ViewInsetsUtils missingValue = ViewInsetsUtils.INSTANCE;
        this.没收桌子 = missingValue;
    }

    @Override
    public final T getValue() {
        T t = (T) this.没收桌子;
        if (t != ViewInsetsUtils.INSTANCE) {
            return t;
        }
        ResultProvider<? extends T> resultProvider = this.initializer;
        if (resultProvider != null) {
            T t2 = resultProvider.produce();
            // Retry while the value is still unset; another thread may have published first
            while (!VALUE_UPDATER.compareAndSet(this, ViewInsetsUtils.INSTANCE, t2)) {
                // Another thread published first, so its value is returned and this thread's
                // result is dropped.
                if (VALUE_UPDATER.get(this) != ViewInsetsUtils.INSTANCE) {
                    return (T) this.没收桌子;
                }
            }
            // Cleared after publishing so the provider is no longer referenced; later callers see
            // null and read the field instead.
            this.initializer = null;
            return t2;
        }
        // Reached when the initializer was already null on reading, so the field is returned as it
        // stands.
        return (T) this.没收桌子;
    }

    @Override
    public final String toString() {
        Object obj = this.没收桌子;
        ViewInsetsUtils missingValue = ViewInsetsUtils.INSTANCE;
        // Checks the field directly, so printing never runs the initializer.
        boolean initialized = obj != missingValue;
        return initialized ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
