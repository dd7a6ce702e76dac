/*
 * Fragment listing the installed packages of one user, leaving out a package named in its
 * arguments and every package that shares its shared user id. convertItems fetches redirect info
 * and the installed packages through ServiceClient, filters them, builds AppEntry rows and sorts
 * them with PackageSortComparator. onDataLoaded later uses the stored redirect info to write each
 * row's summary. Factory.create builds the arguments bundle that onCreate reads back.
 */
package moe.shizuku.redirectstorage;

import androidx.core.os.BundleKt;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final
class PackageListFragment
extends AppListFragment
{
    public static final int DEFAULT_VALUE = 0;
    /**
     * Package the list is opened for, read from the PACKAGE_NAME extra; null when there are no
     * arguments.
     */
    public String filterPackage;
    /**
     * User whose packages are listed; 0 when the arguments or the extra are missing.
     */
    public int userId;
    /**
     * Set in convertItems and read in onDataLoaded, so it stays null until items have been
     * converted.
     */
    public List<? extends RedirectPackageInfo> redirectInfos;
    public final int viewMode = 1;
    public final int flags = 1;

    public
    PackageListFragment() {
    }

    @Override
    public final int getViewMode() {
        return viewMode;
    }

    @Override
    public final int getFlags() {
        return flags;
    }

    @Override
    public final List<AppEntry> convertItems(final List<? extends AppInfoSource> origin) {
        final PackageManager pm = this.requireContext().getPackageManager();
        final ServiceClient client = ServiceClient.requireInstance();
        // Fetched again on every conversion, replacing the previous value.
        this.redirectInfos = client.getPackageInfos(2, this.userId);
        final int currentUserId = this.userId;

        Iterable packageInfoList;
        try {
            packageInfoList = client.service.getInstalledPackages(12, currentUserId).items;
        } catch (RemoteException e) {
            // If rethrowRemote returns normally, throw null raises a NullPointerException, so this
            // path never continues with an unset list.
            ServiceClient.rethrowRemote(e);
            throw null;
        }

        // look up the package this list was opened for
        final Iterator iterator = packageInfoList.iterator();
        Object next;
        // Linear search for the first package whose name equals filterPackage; next ends as null
        // when none matches.
        while (true) {
            if (!iterator.hasNext()) {
                next = null;
                break;
            }

            next = iterator.next();
            final String packageName = ((PackageInfo) next).packageName;
            if (Intrinsics.areEqual(packageName, this.filterPackage)) {
                break;
            }
        }

        final PackageInfo ownerInfo = (PackageInfo) next;
        // With no matching package, sharedUserId stays null and only the exact package name is
        // filtered out.
        String sharedUserId = null;
        if (ownerInfo != null) {
            sharedUserId = ownerInfo.sharedUserId;
        }

        // leave out the package itself and the packages sharing its user id
        final ArrayList list2 = new ArrayList<>();
        for (Object item : packageInfoList) {
            final PackageInfo it = (PackageInfo) item;
            // Example: for filterPackage com.a with shared id s, com.a and any package with shared
            // id s are dropped, and a package with no shared id is kept.
            if (!Intrinsics.areEqual(it.packageName, this.filterPackage)
                    && (sharedUserId == null || !Intrinsics.areEqual(it.sharedUserId, sharedUserId))) {
                list2.add(item);
            }
        }

        final ArrayList entries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list2, 10));
        for (PackageInfo packageInfo : (ArrayList<PackageInfo>) list2) {
            final String packageSharedUserId = packageInfo.sharedUserId;
            if (packageSharedUserId != null) {
                // A package with a shared user id passes its label resource and application info
                // to AppUtils.cacheSharedUser before its entry is built.
                AppUtils.cacheSharedUser(pm, packageInfo.sharedUserLabel, packageSharedUserId, packageInfo.packageName, packageInfo.applicationInfo);
            }

            final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // The user id comes from the uid by integer division by 100000: uid 1010123 gives user
            // 10, and uid 10123 gives user 0.
            entries.add(new AppEntry(packageInfo.packageName, applicationInfo.uid / 100000, applicationInfo,
                    pm.getApplicationLabel(applicationInfo), packageInfo.sharedUserId));
        }

        // Entries are copied into a new list of the same size, and sortedWith returns a separate
        // sorted list.
        final ArrayList sortedEntries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
        for (AppEntry element : (ArrayList<AppEntry>) entries) {
            sortedEntries.add(element);
        }

        return CollectionsKt.sortedWith(sortedEntries, new PackageSortComparator(origin, this));
    }

    @Override
    public final void onDataLoaded(final SelectableAppInfo info) {
        final StringBuilder builder = new StringBuilder();
        final List<? extends RedirectPackageInfo> rediectPackages = this.redirectInfos;
        final AppEntry appInfo = info.appInfo;
        boolean redirected = false;

        // Without redirect info, no row is marked as redirected.
        if (rediectPackages != null) {
            // Membership depends on RedirectPackageInfo equality for the same user id and package
            // name.
            RedirectPackageInfo redirectPackageInfo = new RedirectPackageInfo(appInfo.userId, appInfo.packageName);
            if (rediectPackages.contains(redirectPackageInfo)) {
                redirected = true;
            }
        }

        if (redirected) {
            builder.append(this.getString(2131821335));
            builder.append('\n');
        }

        if (appInfo.sharedUserId != null) {
            builder.append(this.requireContext().getString(2131821500, AppUtils.resolveSharedLabel(appInfo.sharedUserId)));
            builder.append('\n');
        }

        // A blank builder leaves the summary untouched; otherwise the trailing newline is trimmed,
        // so two lines X and Y become "X\nY".
        if (!StringsKt.isBlank(builder)) {
            info.summary = StringsKt.trim(builder).toString();
        }
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        BaseBundle options = this.getArguments();
        this.filterPackage = options != null ? options.getString("moe.shizuku.redirectstorage.extra.PACKAGE_NAME") : null;
        options = this.getArguments();
        // getInt returns 0 when the key is missing.
        this.userId = options != null ? options.getInt("moe.shizuku.redirectstorage.extra.USER_ID") : 0;
    }

    public static final class Factory {
        /**
         * The extra keys used here must match those read back in onCreate.
         */
        public static PackageListFragment create(final String packageName, final int userId, final String spec) {
            final PackageListFragment fragment = new PackageListFragment();
            final Pair[] matchingApps = new Pair[3];
            final Integer userIdValue = userId;
            matchingApps[0] = new Pair<>("moe.shizuku.redirectstorage.extra.USER_ID", userIdValue);
            matchingApps[1] = new Pair<>("moe.shizuku.redirectstorage.extra.PACKAGE_NAME", packageName);
            final String selectExtra = AppListFragment.EXTRA_SELECTED_PACKAGES;
            // With a null spec, the selected-packages extra is still stored, but with a null
            // value.
            ArrayList rules = null;
            if (spec != null) {
                // A spec starting with "shared-" gives a rule whose third argument is the text
                // after the 7-character prefix, so "shared-x" gives "x"; any other spec gets null
                // there.
                if (spec.startsWith("shared-")) {
                    final AppInfoSource[] sources = new AppInfoSource[1];
                    final int ruleUserId = UserIds.userId;
                    final String sharedUserId = spec.substring(7);
                    sources[0] = new AppRedirectRule(spec, ruleUserId, sharedUserId);
                    rules = CollectionsKt.arrayListOf(sources);
                } else {
                    final AppInfoSource[] sources = new AppInfoSource[1];
                    final int ruleUserId = UserIds.userId;
                    sources[0] = new AppRedirectRule(spec, ruleUserId, null);
                    rules = CollectionsKt.arrayListOf(sources);
                }
            }

            matchingApps[2] = new Pair<>(selectExtra, rules);
            fragment.setArguments(BundleKt.bundleOf(matchingApps));
            return fragment;
        }
    }
}
