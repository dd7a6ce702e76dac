/*
 * Groups a context and a LocationManager with a mutable last-fix record, and offers a static field
 * that can hold one shared tracker.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.location.LocationManager;

public final class LocationTracker {

    public static LocationTracker instance;

    public final LocationManager locationManager;
    public final Context context;

    public LocationTracker(Context context, LocationManager locationManager) {
        this.context = context;
        this.locationManager = locationManager;
    }

    public final Fix lastFix = new Fix();

    /**
     * Records a fix time in milliseconds and a validity flag, which start as 0 and false.
     */
    public static final class Fix {

        public long timeMillis;
        public boolean valid;
    }
}
