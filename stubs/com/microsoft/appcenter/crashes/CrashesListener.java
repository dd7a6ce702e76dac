// Stand-in for App Center's crash listener (com.microsoft.appcenter:appcenter-crashes, not on Maven
// Central): asked whether a report is to be kept.
package com.microsoft.appcenter.crashes;

import com.microsoft.appcenter.crashes.model.ErrorReport;

public interface CrashesListener {

    boolean shouldProcess(ErrorReport report);
}
