/*
 * Keeps the app list screen's data: every installed app loaded from the service in apps, and a
 * filtered, sorted copy published through state. reload fetches packages on an IO coroutine and
 * fills apps, then updateList filters and sorts them and posts a loaded Resource2. Package,
 * template and per-app events from EventBus change apps or the published items in place, then
 * either re-run the filter through invalidateList or re-post state unchanged so observers redraw.
 * Preference changes go through the same invalidateList path, and every incremental update is
 * dropped until state reports status 1.
 */
package moe.shizuku.redirectstorage

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.HashSet
import java.util.Queue
import moe.shizuku.redirectstorage.RedirectFragment.TipItem

class FilterController : ViewModel(),
    MountEventListener, ObserverEventListener, PackageEventListener {

    @JvmField
    var isLoading = false

    @JvmField
    var pendingEvents: Queue<TipItem>? = null

    /**
     * Chooses which user's packages reload asks the service for.
     */
    @JvmField
    var userId = 0

    /**
     * While true, the filter passes only apps whose title or package name contains query, ignoring
     * case, so a blank query yields an empty list.
     */
    @JvmField
    var isSearching = false

    // status 1: loaded, 2: error, 3: loading
    @JvmField
    val state = MutableLiveData<Resource2<List<AppInfo>>>(null)
    /**
     * Holds every loaded app whatever the filters, while state holds only the filtered, sorted
     * subset; updateList locks this list while filtering it.
     */
    val apps = Collections.synchronizedList(mutableListOf<AppInfo>())

    @JvmField
    var query: String = ""

    /**
     * Keyed by the filter menu item ids, each starting from its stored preference or the given
     * default; the linked map keeps insertion order.
     */
    @JvmField
    val filters = linkedMapOf(
        R.id.list_filter_show_system to AppPrefs.getPreferences().getBoolean("list_filter_show_system", true),
        R.id.list_filter_show_disabled to AppPrefs.getPreferences().getBoolean("list_filter_show_disabled", true),
        R.id.list_filter_hide_no_permission to AppPrefs.getPreferences().getBoolean("list_filter_hide_no_permission", true),
        R.id.list_filter_hide_verified to AppPrefs.getPreferences().getBoolean("list_filter_hide_verified", false),
    )

    /**
     * An app must pass every enabled rule in turn. A missing "show" key reads as off (checked with
     * != true) and a missing "hide" key reads as on (checked with != false).
     */
    val filter: (AppInfo) -> Boolean = f@{
        if (filters[R.id.list_filter_show_system] != true && it.packageInfo.systemApp) {
            return@f false
        }

        if (filters[R.id.list_filter_show_disabled] != true && it.applicationInfo?.enabled == false) {
            return@f false
        }

        if (filters[R.id.list_filter_hide_no_permission] != false &&
            !it.isSystemPackage && !it.isHidden && !it.packageInfo.enabled) {
            return@f false
        }

        if (filters[R.id.list_filter_hide_verified] != false && it.isCompatible() && !it.packageInfo.enabled) {
            return@f false
        }

        // Search is applied after the flag rules, so an app hidden by a filter never shows up in
        // results.
        if (isSearching) {
            return@f !query.isBlank() && (
                    it.title?.contains(
                        query, true
                    ) == true || it.packageInfo.packageName.contains(
                        query, true
                    )
                    )
        }

        true
    }

    /**
     * Re-filters and re-sorts when a sort or filter preference changes, passing the key as the
     * post's extra tag; other keys are ignored.
     */
    val prefListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        when (key) {
            "list_sort",  "list_sort_enabled_first", "list_filter" -> {
                invalidateList(key)
            }
        }
    }

    // the list filters follow their preferences (kept here: the preferences hold listeners weakly)
    val filterPrefListener = PreferenceChangeListener(0, this)

    /**
     * Registers with the preferences and EventBus; onCleared undoes each of these registrations.
     */
    init {
        AppPrefs.getPreferences().registerOnSharedPreferenceChangeListener(filterPrefListener)
        EventBus.register(this)
        EventBus.subscriptions.add(EventBus.Subscription<ObserverEventListener>(this, arrayOf()))
        EventBus.subscriptions.add(EventBus.Subscription<PackageEventListener>(this, arrayOf()))
        AppPrefs.getPreferences().registerOnSharedPreferenceChangeListener(prefListener)
    }

    /**
     * Only a real change between two non-null package lists updates the mount flags, which also
     * satisfies updateMountConfigs' need for non-null packages.
     */
    override fun onDirsChanged(old: MountDirsTemplate, now: MountDirsTemplate) {
        if (old.packages != null && now.packages != null && old.packages != now.packages) {
            updateMountConfigs(now)
        }
    }

    override fun onCleared() {
        EventBus.unregister(this)
        EventBus.subscriptions.remove(EventBus.Subscription<ObserverEventListener>(this, arrayOf()))
        EventBus.subscriptions.remove(EventBus.Subscription<PackageEventListener>(this, arrayOf()))
        AppPrefs.getPreferences().unregisterOnSharedPreferenceChangeListener(prefListener)
        AppPrefs.getPreferences().unregisterOnSharedPreferenceChangeListener(filterPrefListener)
    }

    override fun onMessage(message: String) {
    }

    /**
     * Ignored until a list is loaded, because a running or failed reload leaves apps to be
     * replaced by the next reload anyway.
     */
    override fun onPackageAdded(info: RedirectPackageInfo) {
        if ((state.value?.status ?: 0) != 1) {
            return
        }
        if (!AppPrefs.isShowMultiUser() && info.userId != UserIds.userId) {
            return
        }
        val item = AppInfo(info, AppContext.getApplication().packageManager)
        // Skips the add when an equal item is already present, so a repeated event does not
        // duplicate a row.
        if (apps.contains(item)) {
            return
        }
        apps.add(item)
        invalidateList("package_add")
    }

    override fun onPackageRemoved(userId: Int, packageName: String?) {
        if ((state.value?.status ?: 0) != 1) {
            return
        }
        // A null package name cannot match any app, so nothing is removed or re-posted.
        packageName ?: return

        apps.removeAll {
            it.packageInfo.userId == userId && it.packageInfo.packageName == packageName
        }
        invalidateList("package_remove")
    }

    override fun onTemplateAdded(template: MountDirsTemplate) {
        if (template.packages == null) {
            return
        }

        updateMountConfigs(template)
    }

    override fun onTemplateRemoved(infoRemove: MountDirsTemplate) {
        if (infoRemove.packages == null) {
            return
        }
        // A copy with an empty package list makes updateMountConfigs treat every app as no longer
        // in the template, so the template id is removed from all of them.
        val info = MountDirsTemplate(infoRemove).apply {
            packages = emptyList()
        }
        updateMountConfigs(info)
    }

    /**
     * For each shown app, adds the template id to its custom dirs when the template lists it, else
     * removes the id and sets an empty set back to null. Bit 1 of flags then follows the set:
     * flags 2 with one custom dir becomes 3; removing that dir gives null and flags 2.
     */
    fun updateMountConfigs(info: MountDirsTemplate) {
        if ((state.value?.status ?: 0) != 1) {
            return
        }

        // Walks only the currently published, filtered items, not all of apps.
        state.value?.data?.forEach {
            val item = it.packageInfo
            val config = item.mountDirsConfig
            if (info.packages!!.contains(item)) {
                if (config.customDirs == null) {
                    config.customDirs = HashSet()
                }
                config.customDirs!!.add(info.id)
            } else {
                if (config.customDirs?.remove(info.id) == true) {
                    if (config.customDirs!!.isEmpty()) {
                        config.customDirs = null
                    }
                }
            }
            // the lowest flag bit marks that custom dirs are present
            if (!config.customDirs.isNullOrEmpty()) {
                config.flags = config.flags or 1
            } else {
                config.flags = config.flags and 1.inv()
            }
        }

        // Re-assigning the same value makes LiveData notify observers of the in-place edits;
        // setValue must run on the main thread.
        state.value = state.value
    }

    /**
     * Updates every app of that user whose package name matches or, when sharedUserId is non-null,
     * that shares it, then re-posts state unchanged.
     */
    override fun setTargetDir(packageName: String?, sharedUserId: String?, userId: Int, targetDir: String?) {
        apps.filter {
            it.packageInfo.userId == userId && (it.packageInfo.packageName == packageName || (sharedUserId != null && it.sharedUserId == sharedUserId))
        }.forEach {
            it.packageInfo.redirectTarget = targetDir
        }

        state.value = state.value
    }

    override fun setAppEnabled(packageName: String?, sharedUserId: String?, userId: Int, enabled: Boolean) {
        apps.filter {
            it.packageInfo.userId == userId && (it.packageInfo.packageName == packageName || (sharedUserId != null && it.sharedUserId == sharedUserId))
        }.forEach {
            it.packageInfo.enabled = enabled
        }

        state.value = state.value
    }

    override fun setMountConfig(packageName: String?, sharedUserId: String?, userId: Int, mountDirs: MountDirsConfig?) {
        apps.filter {
            it.packageInfo.userId == userId && (it.packageInfo.packageName == packageName || (sharedUserId != null && it.sharedUserId == sharedUserId))
        }.forEach {
            it.packageInfo.mountDirsConfig = mountDirs
        }

        state.value = state.value
    }

    override fun onMountAdded(info: SimpleMountInfo) {

    }

    override fun onObserverChanged(info: ObserverInfo) {

    }

    override fun onMountRemoved(info: SimpleMountInfo) {

    }

    override fun onMountChanged(info: SimpleMountInfo) {

    }

    override fun onObserverAdded(info: ObserverInfo) {

    }

    override fun onObserverRemoved(info: ObserverInfo) {

    }

    fun reload(context: Context) {
        // Publishes the loading status (3) first, so incremental updates are ignored until the new
        // list is posted.
        state.postValue(Resource2(3, null, NoError.INSTANCE, "refresh"))
        viewModelScope.launch(Dispatchers.IO) {
            val apps = apps
            try {
                // Each result is wrapped in an AppInfo and cached before apps is replaced, so apps
                // is never left half-built.
                val list = ServiceClient.requireInstance().getPackageInfos(12, userId)
                val items = list
                    .map {
                        AppInfo(it, context.packageManager).also {
                            it.refreshVerified(context)
                            ApplicationInfoHolder.populate(context.packageManager, it)
                            PackageInfoCache.put(it.packageInfo.packageName, it.packageInfo.userId, it)
                        }
                    }

                apps.clear()
                apps += items

                // Calls updateList directly because invalidateList would return while state is
                // still loading.
                updateList("refresh")

                if (AppPrefs.isOnlineRulesApproved()) {
                    refreshVerifiedApps(context)
                }
            } catch (e: CancellationException) {
                // cancelled: the state is left as it is
            } catch (e: Throwable) {
                // Any failure other than cancellation is published as status 2 with the throwable
                // and no data.
                state.postValue(Resource2(2, null, e, "refresh"))
            }
        }
    }

    private suspend fun refreshVerifiedApps(context: Context) {
        val lastUpdate = AppPrefs.getPreferences().getLong("verified_apps", 0L)

        // Fetches at most once per ten minutes: a stored time 5 minutes old returns here, while 11
        // minutes old proceeds.
        if (System.currentTimeMillis() - lastUpdate <= 10 * 60 * 1_000 /* 10 min */) {
            return
        }

        try {
            val result = ApplicationHelper.asApplication(context).latestVersionApi.fetchVerifiedApps()
            if (result.isSuccessful) {
                result.body()?.let {
                    val dao = ApplicationHelper.asApplication(context).database.latestVersionDao
                    dao.clearAll()
                    dao.saveAll(*it.toTypedArray())
                    // The time is stored only after a body was saved, so a successful response
                    // without a body lets the next reload try again.
                    AppPrefs.getPreferences().edit().putLong("verified_apps", System.currentTimeMillis()).apply()
                }
                apps.forEach {
                    it.refreshVerified(context)
                }
                invalidateList("verified_updated")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing until a list is loaded; otherwise re-filters on an IO coroutine.
     */
    fun invalidateList(extra: String?) {
        if ((state.value?.status ?: 0) != 1) {
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            updateList(extra)
        }
    }

    private fun updateList(extra: String?) {
        // Holding the lock keeps concurrent adds or removes out of the filtering pass.
        synchronized(apps) {
            val list = apps.filter(filter)
            val sorted = list.sortedWith(
                AppListComparator(
                    AppPrefs.getPreferences().getInt("list_sort", 0),
                    AppPrefs.getPreferences().getBoolean("list_sort_enabled_first", true)
                )
            ).toMutableList()
            // postValue is used because this runs off the main thread; the extra tag says what
            // caused the update.
            state.postValue(Resource2(1, sorted, NoError.INSTANCE, extra))
        }
    }
}
