// Stand-in for App Center's SDK entry (com.microsoft.appcenter:appcenter, not on Maven Central):
// keeps an install id for the process and whether the SDK is enabled; sends nothing.
package com.microsoft.appcenter;

import com.microsoft.appcenter.utils.async.AppCenterFuture;

import java.util.UUID;

public final class AppCenter {

    private static final UUID installId = UUID.randomUUID();

    /** Whether the app left the SDK enabled. */
    public static boolean enabled = true;

    private AppCenter() {
    }

    /** The id crash reports are sent under. */
    public static AppCenterFuture<UUID> getInstallId() {
        return AppCenterFuture.completed(installId);
    }

    public static synchronized AppCenterFuture<Void> setEnabled(boolean value) {
        enabled = value;
        return AppCenterFuture.completed(null);
    }
}
