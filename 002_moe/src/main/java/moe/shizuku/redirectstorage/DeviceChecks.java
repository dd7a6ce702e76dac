package moe.shizuku.redirectstorage;

import android.os.Build;

/** Makers whose systems need a warning on the home screen. */
public final class DeviceChecks {
    public static final boolean isSamsung = "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    public static final boolean isMeizu = "meizu".equalsIgnoreCase(Build.MANUFACTURER);
}
