package moe.shizuku.redirectstorage;

import com.microsoft.appcenter.crashes.Crashes;

/** Sends errors the app caught to crash reporting. */
public final class ErrorReporter {

    /** Whether reports are held back (crash reporting turned off). */
    public static boolean disabled;

    public static void report(Throwable throwable) {
        Crashes.trackError(throwable, null, null);
    }
}
