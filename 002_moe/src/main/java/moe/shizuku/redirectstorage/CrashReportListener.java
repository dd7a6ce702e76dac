package moe.shizuku.redirectstorage;

import androidx.preference.SwitchPreference;

import com.microsoft.appcenter.crashes.CrashesListener;
import com.microsoft.appcenter.crashes.model.ErrorReport;

/**
 * Lets App Center keep a crash report only while the "enable crash report" switch of the more
 * settings screen is on.
 */
public final class CrashReportListener implements CrashesListener {

    public final SwitchPreference crashReport;

    public CrashReportListener(SwitchPreference crashReport) {
        this.crashReport = crashReport;
    }

    @Override
    public boolean shouldProcess(ErrorReport report) {
        return crashReport.isChecked();
    }
}
