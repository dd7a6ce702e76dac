// Stand-in for App Center's callback type (com.microsoft.appcenter:appcenter, not on Maven Central).
package com.microsoft.appcenter.utils.async;

public interface AppCenterConsumer<T> {

    void accept(T value);
}
