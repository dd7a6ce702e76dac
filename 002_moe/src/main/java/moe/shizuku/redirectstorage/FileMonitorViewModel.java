/*
 * Keeps the filter settings for a file-monitor record list and loads that list in pages from the
 * remote service. Each setting comes from the launching intent's extras when present and otherwise
 * from app preferences. loadRecords builds a parameterised selection from id bounds, the package
 * filter and a path keyword, then queries through ServiceClient and widens the minId/maxId range
 * it has seen. It can then drop records inside an app's own private storage, moving on to older
 * rows when a whole page is dropped. updateFilterEnabled publishes whether any filter is active,
 * and refresh re-reads the private-files preference before starting a reset on the IO dispatcher.
 */
package moe.shizuku.redirectstorage;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import androidx.lifecycle.MutableLiveData;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import moe.shizuku.redirectstorage.model.FileMonitorRecord;

public final class FileMonitorViewModel extends ViewModel {

    /**
     * A null list or mode falls back to preferences. hasKeyword records that the keyword extra was
     * present, so an intent keyword wins over the preference even when its value is null.
     */
    public final @Nullable ArrayList<String> packageFilterList;
    public @Nullable Integer packageFilterMode;
    public @Nullable String filterKeyword;
    public boolean hasKeyword;
    public boolean excludePrivateFiles = AppPrefs.getPreferences().getBoolean("file_monitor_exclude_private_files", false);

    public FileMonitorViewModel(@NonNull Intent intent) {
        packageFilterList = intent.getStringArrayListExtra("moe.shizuku.redirectstorage.extra.PACKAGE_FILTER_LIST");
        // hasExtra is checked first because getIntExtra cannot tell a missing extra from its
        // default, and a missing mode must stay null so the preference applies.
        if (intent.hasExtra("moe.shizuku.redirectstorage.extra.PACKAGE_FILTER_MODE")) {
            packageFilterMode = intent.getIntExtra("moe.shizuku.redirectstorage.extra.PACKAGE_FILTER_MODE", -1);
        }
        if (intent.hasExtra("moe.shizuku.redirectstorage.extra.FILTER_KEYWORD")) {
            filterKeyword = intent.getStringExtra("moe.shizuku.redirectstorage.extra.FILTER_KEYWORD");
            hasKeyword = true;
        }
        updateFilterEnabled();
    }

    public boolean loaded;
    public final ArrayList<FileMonitorRecord> records = new ArrayList<>();
    public final MutableLiveData<Resource2<List<FileMonitorRecord>>> recordsLiveData = new MutableLiveData<>();
    /**
     * Both names refer to the same LiveData object.
     */
    public final MutableLiveData<Resource2<List<FileMonitorRecord>>> publicRecordsLiveData = recordsLiveData;

    /**
     * With these start values, the first non-empty page sets both bounds, since its ids fall below
     * Long.MAX_VALUE and, if positive, above 0.
     */
    public long minId = Long.MAX_VALUE;
    public long maxId;

    public boolean finished;

    public final MutableLiveData<Boolean> filterEnabledLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> filterEnabled = filterEnabledLiveData;

    /**
     * Any one of a non-zero package mode, a non-empty keyword or excludePrivateFiles turns the
     * flag on. Because it uses setValue, this must run on the main thread, including from the
     * constructor.
     */
    public final void updateFilterEnabled() {
        boolean filterEnabled;

        int packageFilterMode = this.packageFilterMode != null ? this.packageFilterMode : AppPrefs.getPreferences().getInt("file_monitor_package_filter_mode", 0);
        filterEnabled = packageFilterMode != 0;

        String pathFilterKeyword = hasKeyword ? filterKeyword : AppPrefs.getPreferences().getString("file_monitor_path_filter_keyword", null);
        filterEnabled |= !TextUtils.isEmpty(pathFilterKeyword);

        filterEnabled |= excludePrivateFiles;

        filterEnabledLiveData.setValue(filterEnabled);
    }

    /** Reloads the records under the current filter settings, from the newest page on. */
    public final void refresh() {
        excludePrivateFiles = AppPrefs.getPreferences().getBoolean("file_monitor_exclude_private_files", false);
        updateFilterEnabled();
        // The reset runs on the IO dispatcher inside viewModelScope, so it is cancelled when the
        // ViewModel is cleared.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new FileMonitorResetContinuation(this, null));
    }

    /**
     * Both bounds are exclusive. The id-bound parameters shadow the fields of the same name, which
     * are only widened after the query.
     */
    public final List<FileMonitorRecord> loadRecords(long maxId, long minId) {
        String[] args = new String[] {
                String.valueOf(maxId),
                String.valueOf(minId)
        };
        ServiceClient serviceClient = ServiceClient.requireInstance();
        // Selection arguments are strings, so the bounds are cast back to integers in SQL.
        StringBuilder sb = new StringBuilder("id < CAST(? AS INTEGER) and id > CAST(? AS INTEGER)");

        int packageFilterMode = this.packageFilterMode != null ? this.packageFilterMode : AppPrefs.getPreferences().getInt("file_monitor_package_filter_mode", 0);
        List<String> packageFilterList = this.packageFilterList != null ? this.packageFilterList : new ArrayList<>(AppPrefs.getPreferences().getStringSet("file_monitor_package_filter_list", SetsKt.emptySet()));
        int packageFilterListSize = packageFilterList.size();
        // Mode 1 keeps any listed package and other non-zero modes exclude all of them. For
        // example, the list [a, b] with mode 1 gives "AND (package=? OR package=?)", and with mode
        // 2 gives "AND (package!=? AND package!=?)".
        if (packageFilterMode != 0 && packageFilterListSize > 0) {
            sb.append(" AND (");
            for (int i = 0; i < packageFilterListSize; i++) {
                if (i > 0) {
                    sb.append(" ");
                    sb.append(packageFilterMode == 1 ? "OR" : "AND");
                    sb.append(" ");
                }
                sb.append("package");
                sb.append(packageFilterMode == 1 ? "=" : "!=");
                sb.append("?");
            }
            sb.append(")");
        }

        String pathFilterKeyword = hasKeyword ? filterKeyword : AppPrefs.getPreferences().getString("file_monitor_path_filter_keyword", null);
        boolean hasFilterKeyword = !TextUtils.isEmpty(pathFilterKeyword);
        if (hasFilterKeyword) {
            sb.append(" AND LOWER(path) like ?");
        }

        ArrayList<String> argsList = new ArrayList<>(Arrays.asList(args));
        // An empty list adds nothing here, which matches the placeholders skipped above. Arguments
        // stay in placeholder order: bounds, then packages, then the keyword.
        if (packageFilterMode != 0) {
            argsList.addAll(packageFilterList);
        }
        if (hasFilterKeyword) {
            String keyword = hasKeyword ? filterKeyword : AppPrefs.getPreferences().getString("file_monitor_path_filter_keyword", null);
            if (!TextUtils.isEmpty(keyword)) {
                // The % signs on both sides match the keyword anywhere in the path.
                argsList.add("%" + keyword + "%");
            }
        }
        String[] models = argsList.toArray(new String[0]);

        List<FileMonitorRecord> records;
        try {
            // Rows come back newest first by id, and 100 is passed as the final argument.
            records = serviceClient.service.queryFileMonitor(false, null, sb.toString(), models, null, "id DESC", String.valueOf(100)).items;
        } catch (RemoteException e) {
            ServiceClient.rethrowRemote(e);
            // throw null keeps the catch from falling through with records unassigned.
            throw null;
        }

        if (!records.isEmpty()) {
            // Because the order is descending, the first id is the page's highest and the last is
            // its lowest.
            if (CollectionsKt.first(records).id > this.maxId) {
                this.maxId = CollectionsKt.first(records).id;
            }
            if (CollectionsKt.last(records).id < this.minId) {
                this.minId = CollectionsKt.last(records).id;
            }
        }
        // Keep everything except files inside an app's own Android/data, media or obb directory
        List<FileMonitorRecord> filtered = records.stream()
                .filter(r -> {
                    if (excludePrivateFiles) {
                        if (r.func != null && (r.func.startsWith("media_") || r.func.startsWith("download_"))) {
                            return true;
                        }
                        // Splitting "/storage/emulated/0/Android/data/com.x/f" gives ["", storage,
                        // emulated, 0, Android, data, com.x, f]. Its fourth segment matches user
                        // 0, and with Android, data and a package equal to packageName, the record
                        // is dropped.
                        List<String> ps = StringsKt.split(r.path, new char[]{File.separatorChar}, false, 0);
                        if (ps.size() < 7 || !Intrinsics.areEqual(ps.get(1), "storage")) {
                            return true;
                        }
                        if (Intrinsics.areEqual(ps.get(2), "emulated") && Intrinsics.areEqual(ps.get(3), String.valueOf(r.user))) {
                            if (!Intrinsics.areEqual(ps.get(4), "Android") || !Intrinsics.areEqual(ps.get(6), r.packageName)) {
                                return true;
                            }
                            if (ArraysKt.contains(new String[]{"data", "media", "obb"}, ps.get(5))) {
                                return false;
                            }
                        } else {
                            // Other volumes have no user segment. For example,
                            // "/storage/ABCD-1234/Android/obb/com.x/f" puts Android at index 3,
                            // obb at 4 and the package at 5.
                            if (!Intrinsics.areEqual(ps.get(3), "Android") || !Intrinsics.areEqual(ps.get(5), r.packageName)) {
                                return true;
                            }
                            if (ArraysKt.contains(new String[]{"data", "media", "obb"}, ps.get(4))) {
                                return false;
                            }
                        }
                    }
                    return true;
                })
                .collect(Collectors.toList());
        // If a page had rows but all were filtered out, the method recurses below that page's
        // lowest id with the same lower bound. It stops at the first page that keeps something or
        // at an empty result, so callers only get an empty list when nothing older matches.
        if (filtered.isEmpty() && !records.isEmpty()) {
            long lastId = records.get(CollectionsKt.getLastIndex(records)).id;
            return loadRecords(records.get(CollectionsKt.getLastIndex(records)).id, minId);
        }
        return filtered;
    }

}
