// Stand-in for App Center's crash report (com.microsoft.appcenter:appcenter-crashes, not on Maven
// Central): the error it reports.
package com.microsoft.appcenter.crashes.model;

public final class ErrorReport {

    public final Throwable throwable;

    public ErrorReport(Throwable throwable) {
        this.throwable = throwable;
    }
}
