package moe.shizuku.redirectstorage;

import android.content.pm.PackageInfo;

import java.util.Comparator;

/**
 * Order of the app list: redirected apps first when enabledFirst is set, then by the chosen sort
 * (0 package name, 1 installation time, 2 update time; the times newest first).
 */
public final class AppListComparator implements Comparator<AppInfo> {
    public final int sort;
    public final boolean enabledFirst;

    public AppListComparator(int sort, boolean enabledFirst) {
        this.sort = sort;
        this.enabledFirst = enabledFirst;
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        if (enabledFirst && a.packageInfo.enabled != b.packageInfo.enabled) {
            return a.packageInfo.enabled ? -1 : 1;
        }
        PackageInfo pa = a.packageInfo.packageInfo;
        PackageInfo pb = b.packageInfo.packageInfo;
        switch (sort) {
            case 1:
                return Long.compare(pb.firstInstallTime, pa.firstInstallTime);
            case 2:
                return Long.compare(pb.lastUpdateTime, pa.lastUpdateTime);
            default:
                return pa.packageName.compareTo(pb.packageName);
        }
    }
}
