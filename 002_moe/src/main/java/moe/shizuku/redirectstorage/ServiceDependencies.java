/*
 * AutoValue type holding two CacheStore clocks, a Context and a name; AutoValue generates the
 * implementing subclass.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ServiceDependencies {
    public abstract CacheStore clock();

    public abstract Context context();

    public abstract CacheStore elapsedClock();

    public abstract String name();
}
