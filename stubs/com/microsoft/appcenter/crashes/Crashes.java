// Stand-in for App Center Crashes (com.microsoft.appcenter:appcenter-crashes, not on Maven
// Central): keeps the errors and reports it is given, so a test can read them; sends nothing.
package com.microsoft.appcenter.crashes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.microsoft.appcenter.crashes.model.ErrorReport;

public final class Crashes {

    public static final List<Throwable> tracked = new ArrayList<>();

    private static final Crashes instance = new Crashes();

    /** Reports queued through the instance, in order. */
    public final List<Object> queued = new ArrayList<>();

    private static CrashesListener listener;

    /** A report the listener declines is dropped. */
    public static synchronized void trackError(Throwable throwable, Map<String, String> properties, Iterable<?> attachments) {
        if (listener == null || listener.shouldProcess(new ErrorReport(throwable))) {
            tracked.add(throwable);
        }
    }

    public static synchronized void setListener(CrashesListener crashesListener) {
        listener = crashesListener;
    }

    public static Crashes getInstance() {
        return instance;
    }

    public synchronized void queueException(Object report) {
        queued.add(report);
    }
}
