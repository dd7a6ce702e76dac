// Stand-in for App Center Crashes (com.microsoft.appcenter:appcenter-crashes, not on Maven
// Central): keeps the errors it is given, so a test can read them; sends nothing.
package com.microsoft.appcenter.crashes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Crashes {

    public static final List<Throwable> tracked = new ArrayList<>();

    public static synchronized void trackError(Throwable throwable, Map<String, String> properties, Iterable<?> attachments) {
        tracked.add(throwable);
    }
}
