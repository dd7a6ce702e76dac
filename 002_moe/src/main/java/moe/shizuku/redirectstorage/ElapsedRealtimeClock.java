/*
 * CacheStore whose elapsedRealtime returns SystemClock.elapsedRealtime: milliseconds since boot,
 * counting deep sleep.
 */
package moe.shizuku.redirectstorage;

import android.os.SystemClock;

public final class ElapsedRealtimeClock implements CacheStore {
    @Override
    public final long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
