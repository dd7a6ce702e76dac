// Stand-in for App Center's future (com.microsoft.appcenter:appcenter, not on Maven Central): the
// stand-in's answers are known at once, so a future is always complete.
package com.microsoft.appcenter.utils.async;

public interface AppCenterFuture<T> {

    T get();

    /** Hands the value to the consumer. */
    void thenAccept(AppCenterConsumer<T> consumer);

    static <T> AppCenterFuture<T> completed(T value) {
        return new AppCenterFuture<T>() {
            @Override
            public T get() {
                return value;
            }

            @Override
            public void thenAccept(AppCenterConsumer<T> consumer) {
                consumer.accept(value);
            }
        };
    }
}
