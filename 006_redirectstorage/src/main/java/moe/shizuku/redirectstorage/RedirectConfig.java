package moe.shizuku.redirectstorage;

import android.app.ActivityThread;
import android.app.Application;
import android.util.Pair;

import java.util.List;
import java.util.Objects;

public class RedirectConfig {

    public static RedirectConfig instance;

    /**
     * Replaces the single global instance. redirectedApp is not stored, and the lists are held by
     * reference.
     */
    public static void install(String redirectedApp, String target, List<Pair<String, String>> mounts, List<Pair<String, String>> observers) {
        instance = new RedirectConfig();
        instance.redirected = true;
        instance.target = target;
        instance.mounts = mounts;
        instance.observers = observers;
    }

    public boolean redirected;
    public String target;

    public List<Pair<String, String>> mounts;
    public List<Pair<String, String>> observers;

    public boolean targetResolved;

    /**
     * On the first call, "%s" is replaced by the app's package name, e.g. "Android/data/%s/sdcard"
     * becomes "Android/data/<package>/sdcard". The result is cached. It throws
     * NullPointerException if there is no ActivityThread or application yet.
     */
    public String resolveTarget() {
        if (!targetResolved) {
            if (target.contains("%s")) {
                target = String.format(target,
                        Objects.requireNonNull(Objects.requireNonNull(ActivityThread.currentActivityThread(),
                                "ActivityThread.currentActivityThread() returns null").getApplication(),
                                "ActivityThread.currentActivityThread().getApplication() returns null").getPackageName());
            }

            targetResolved = true;
        }

        return target;
    }

    @Override
    public String toString() {
        // Throws if mounts or observers is null.
        return "StorageRedirectInfo{" +
                "isRedirectedApp=" + redirected +
                ", target='" + target + '\'' +
                ", mounts=" + mounts.toString() +
                ", observers=" + observers.toString() +
                '}';
    }
}
