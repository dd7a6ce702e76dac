package moe.shizuku.redirectstorage;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app chooser of the file monitor's package filter: every app installed for the user, the
 * filter's apps picked; the picked apps go back to the fragment that asked (PackageFilterFragment).
 */
public final class PackageSelectorDialog extends AppListFragment {

    /** The filter's mode (allow or deny list) that the chosen apps are for. */
    public static final String EXTRA_FILTER_MODE = AppFilterFragment.EXTRA_FILTER_MODE;

    @Override
    public List<AppEntry> convertItems(List<? extends AppInfoSource> apps) {
        PackageManager pm = requireContext().getPackageManager();
        List<AppEntry> entries = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo applicationInfo = info.applicationInfo;
            entries.add(new AppEntry(info.packageName, applicationInfo.uid / 100000, applicationInfo,
                    pm.getApplicationLabel(applicationInfo), info.sharedUserId));
        }
        Collections.sort(entries, AppEntry.COMPARATOR);
        return entries;
    }
}
