/*
 * Backs an app detail screen by loading one package's redirect data through the service client and
 * exposing each piece as LiveData of Resource, whose status is 3 before a load fills it, 1 with
 * data and 2 with an exception. Construction registers with EventBus and starts load, which reads
 * the package and user from the intent on the IO dispatcher. It fills detail, repo files, observer
 * rules, mount info, shared-package labels and templates, then asks the online rule API for a
 * recommendation into loadState. Two MediatorLiveData re-emit the rule and mount lists when either
 * their list or loadState changes, once detail has data. Bus callbacks about mount templates and
 * configs edit the loaded app's MountDirsConfig in place and repost it through configState, and
 * onCleared removes the registration and subscription.
 */
package moe.shizuku.redirectstorage

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Parcelable
import android.os.RemoteException
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moe.shizuku.redirectstorage.model.AppCategory
import moe.shizuku.redirectstorage.model.AppRecommendationTexts
import moe.shizuku.redirectstorage.model.Rule
import java.util.TreeSet
// the names this file calls the app's classes by
import androidx.lifecycle.MutableLiveData as MutableStateHolder
import kotlin.Pair as Pair2
import moe.shizuku.redirectstorage.CacheKey as RecommendationState
import moe.shizuku.redirectstorage.NoError.INSTANCE as NoError
import moe.shizuku.redirectstorage.Resource2 as Resource

/**
 * The activity is read only during init, as the context and intent for the first load; later calls
 * to load must supply their own pair.
 */
class AppDetailViewModel(activity: ComponentActivity) : ViewModel(), ObserverEventListener, MountEventListener {

    private val detailState = MutableStateHolder<Resource<AppInfo>>()
    val detail: LiveData<Resource<AppInfo>> = detailState

    private val repoFiles = MutableStateHolder<Resource<Set<String>>>()
    val repoFilesLive: LiveData<Resource<Set<String>>> = repoFiles

    private val redirectModels = MutableStateHolder<Resource<List<Rule>>>()
    /**
     * Republishes redirectModels for observers; its sources are attached in init, so loadState
     * changes also re-run refreshMountDirs.
     */
    val redirectModelsLive = MediatorLiveData<Resource<List<Rule>>>()
    val redirectModelsSource: LiveData<Resource<List<Rule>>> = redirectModelsLive

    private val mountInfos = MutableStateHolder<Resource<List<RedirectRule>>>()
    val mountInfosLive = MediatorLiveData<Resource<List<RedirectRule>>>()
    val mountInfosSource: LiveData<Resource<List<RedirectRule>>> = mountInfosLive

    /**
     * Starts with status 3, so the first load finds status 3 already set and does not post it
     * again.
     */
    private val loadState = MutableStateHolder<Resource<RecommendationState>>(Resource(3, null, NoError))
    val loadStateLive: LiveData<Resource<RecommendationState>> = loadState
    // the names the Java holders read them under
    @JvmField val appInfo = detail
    @JvmField val tags: LiveData<Resource<Set<String>>> = repoFiles
    @JvmField val cacheResource: LiveData<Resource<RecommendationState>> = loadState

    private val configState = MutableStateHolder<Resource<MountDirsConfig>>()
    val configStateLive: LiveData<Resource<MountDirsConfig>> = configState

    private val templates = MutableStateHolder<Resource<List<MountDirsTemplate>>>()
    val templatesLive: LiveData<Resource<List<MountDirsTemplate>>> = templates

    private val appLabels = MutableStateHolder<Resource<List<Pair2<String, CharSequence>>>>()
    val appLabelsLive: LiveData<Resource<List<Pair2<String, CharSequence>>>> = appLabels

    /**
     * Replaced by the online-rules approval pref each time checkOnlineAssets runs; true until
     * then.
     */
    var canUseRepo = true
    /**
     * Stays true unless on Android 11 or later for a non-zero user, where the service's
     * isUidAllowed answer replaces it.
     */
    var useNetworkCheck = true

    init {
        EventBus.register(this)
        load(activity, activity.intent)

        redirectModelsLive.addSource(redirectModels) { refreshMountDirs() }
        redirectModelsLive.addSource(loadState) { refreshMountDirs() }
        mountInfosLive.addSource(mountInfos) { refreshMountInfos() }
        mountInfosLive.addSource(loadState) { refreshMountInfos() }
    }

    fun load(context: Context, intent: Intent): Job = viewModelScope.launch(Dispatchers.IO) {
        detailState.postValue(Resource(3, null, NoError))
        if ((loadState.value?.status ?: 0) != 3) {
            loadState.postValue(Resource(3, null, NoError))
        }
        // The app's own extra wins over the platform EXTRA_PACKAGE_NAME; if both are missing the
        // AppRuntimeException below ends the load with status 2.
        val packageName = intent.getStringExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME")
                ?: intent.getStringExtra(Intent.EXTRA_PACKAGE_NAME)
        val userHandle = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_USER)
        // the hash code of a UserHandle is its user id
        val userId = userHandle?.hashCode()
                ?: intent.getIntExtra("moe.shizuku.redirectstorage.extra.USER_ID", UserIds.userId)
        val tag = AppDetailViewModel::class.java.simpleName
        if (tag.isBlank()) throw IllegalStateException("tag is empty")
        // log tags are limited to 23 characters
        if (tag.length > 23) tag.substring(0, 23)

        val info = try {
            if (packageName.isNullOrEmpty()) {
                throw AppRuntimeException("Extra android.intent.extra.PACKAGE_NAME is empty.")
            }
            val service = ServiceClient.requireInstance()
            // A RemoteException is passed to rethrowRemote and rethrown, so every failure of the
            // call lands in the outer catch, which falls back to true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && userId != 0) {
                useNetworkCheck = try {
                    try {
                        service.service.isUidAllowed(userId)
                    } catch (e: RemoteException) {
                        ServiceClient.rethrowRemote(e); throw e
                    }
                } catch (e: Throwable) {
                    true
                }
            }
            val sourceVolume = service.resolvePath(packageName, userId, false)
            // The TreeSet keeps the resolved paths sorted and drops duplicates.
            val files = TreeSet<String>()
            sourceVolume.toCollection(files)
            val appInfo = PackageInfoCache.get(packageName, userId, context, service)
            appInfo.refreshVerified(context)
            ApplicationInfoHolder.populate(context.packageManager, appInfo)
            // Set synchronously on the main thread before the posts below, so when redirectModels
            // and mountInfos arrive the refresh methods already find detail and repo files and do
            // not return early.
            withContext(Dispatchers.Main) {
                repoFiles.value = Resource(1, files, NoError)
                detailState.value = Resource(1, appInfo, NoError)
            }
            // If building either list throws, the catches below replace detailState's status-1
            // value with status 2.
            redirectModels.postValue(Resource(1, buildRedirectModels(service, packageName, userId), NoError))
            mountInfos.postValue(Resource(1, buildMountInfos(service, packageName, userId), NoError))
            // The key is the package name and user id; onCleared removes a subscription built from
            // the same pair.
            EventBus.subscriptions.add(EventBus.Subscription<MountEventListener>(this@AppDetailViewModel, arrayOf<Any>(
                    appInfo.packageInfo.packageName,
                    appInfo.packageInfo.userId
            )))
            // Labels are resolved only for apps with a shared user id, covering the packages that
            // share it.
            if (appInfo.sharedUserId != null) {
                resolveAppLabels(context, appInfo)
            }
            loadTemplates()
            appInfo
        } catch (e: CancellationException) {
            return@launch
        } catch (e: AppRuntimeException) {
            Log.e("StorageRedirect", Log.getStackTraceString(e))
            detailState.postValue(Resource(2, null, e))
            return@launch
        } catch (e: Throwable) {
            Log.e("StorageRedirect", Log.getStackTraceString(e))
            ErrorReporter.report(e)
            detailState.postValue(Resource(2, null, e))
            return@launch
        }

        // Runs only after the package loaded; a null state, returned when online rules are not
        // approved, leaves loadState at status 3.
        try {
            val state = checkOnlineAssets(context, info)
            if (state != null) {
                loadState.postValue(Resource(1, state, NoError))
            }
        } catch (e: CancellationException) {
            // cancelled with the scope
        } catch (e: Throwable) {
            Log.e("StorageRedirect", Log.getStackTraceString(e))
            ErrorReporter.report(e)
            loadState.postValue(Resource(2, null, e))
        }
    }

    /**
     * The subscription removal is skipped when detail never got data, matching load, which
     * subscribes only after detail is set.
     */
    override fun onCleared() {
        EventBus.unregister(this)
        val info = detail.value?.data ?: return

        EventBus.subscriptions.remove(EventBus.Subscription<MountEventListener>(this, arrayOf<Any>(
                info.packageInfo.packageName,
                info.packageInfo.userId
        )))
    }

    override fun onMessage(message: String?) {
    }

    /**
     * Template membership decides the change: if this app's user and package appear in
     * template.packages, flag bit 1 is set and the template id added to customDirs, otherwise the
     * id is removed. With customDirs {a} and template a still listing the app, add returns false
     * and nothing is posted; if template a no longer lists it, a is removed and the config is
     * posted.
     */
    fun updateMountDirs(template: MountDirsTemplate) {
        val appInfo = detail.value?.data ?: return
        val pkg = appInfo.packageInfo
        val config = pkg.mountDirsConfig

        // Null when customDirs is null in the remove branch, which is treated like no change.
        val changed: Boolean?
        if (template.packages.contains(RedirectPackageInfo(pkg.userId, pkg.packageName))) {
            // The flag bit is set even when the id was already present.
            config.flags = config.flags or 1
            if (config.customDirs == null) config.customDirs = HashSet()
            changed = config.customDirs.add(template.id)
        } else {
            changed = config.customDirs?.remove(template.id)
        }
        if (changed == true) configState.postValue(Resource(1, config, NoError))
        viewModelScope.launch { detail.value?.data?.refreshVerified(AppContext.getApplication()) }
    }

    /**
     * Returns early until detail, the rule list and repo files all hold data, then reposts the
     * rule list unchanged as status 1; a loadState change only triggers it.
     */
    private fun refreshMountDirs() {
        val info = detailState.value?.data ?: return
        val list = redirectModels.value?.data ?: return
        val files = repoFiles.value?.data ?: return
        val recommendation = loadState.value?.data?.model
        try {
            viewModelScope.launch(Dispatchers.IO) {
                redirectModelsLive.postValue(Resource(1, list, NoError))
            }
        } catch (e: CancellationException) {
            // cancelled with the scope
        } catch (t: Throwable) {
            t.printStackTrace()
            ErrorReporter.report(t)
        }
    }

    /**
     * Same gate as refreshMountDirs without the repo-files check; the mount list is reposted
     * unchanged.
     */
    private fun refreshMountInfos() {
        val info = detailState.value?.data ?: return
        val list = mountInfos.value?.data ?: return
        val recommendation = loadState.value?.data?.model
        val application: SRApplication = AppContext.getApplication()
        val packageManager = application.packageManager
        try {
            viewModelScope.launch(Dispatchers.IO) {
                mountInfosLive.postValue(Resource(1, list, NoError))
            }
        } catch (e: CancellationException) {
            // cancelled with the scope
        } catch (t: Throwable) {
            t.printStackTrace()
            ErrorReporter.report(t)
        }
    }

    /**
     * Runs loadTemplates on viewModelScope's default main dispatcher, not on IO as inside load.
     */
    fun reloadTemplates() {
        viewModelScope.launch { loadTemplates() }
    }

    /**
     * Reposts the loaded app's current config without fetching it again; does nothing before
     * detail has data.
     */
    fun reloadConfig() {
        viewModelScope.launch {
            val config = detail.value?.data?.packageInfo?.mountDirsConfig ?: return@launch
            configState.postValue(Resource(1, config, NoError))
        }
    }

    /**
     * Acts only when both package lists exist and differ, so an edit that leaves the list equal
     * does not touch the config.
     */
    override fun onDirsChanged(oldTemplate: MountDirsTemplate, template: MountDirsTemplate) {
        if (oldTemplate.packages != null && template.packages != null && oldTemplate.packages != template.packages) {
            updateMountDirs(template)
        }
    }

    /**
     * Templates without a package list are ignored.
     */
    override fun onTemplateAdded(template: MountDirsTemplate) {
        if (template.packages == null) return
        updateMountDirs(template)
    }

    override fun onTemplateRemoved(template: MountDirsTemplate) {
        if (template.packages == null) return
        // The empty package list makes updateMountDirs take the removal branch, while the
        // argument's own packages field is not reassigned.
        val copy = MountDirsTemplate(template)
        copy.packages = emptyList()
        updateMountDirs(copy)
    }

    /**
     * Only config is read; it is stored on the app this model loaded, whatever uuid, package name
     * or uid came with the call.
     */
    override fun setMountConfig(uuid: String?, packageName: String?, uid: Int, config: MountDirsConfig?) {
        val appInfo = detail.value?.data ?: return
        // This is compared before the assignment below overwrites mountDirsConfig. The refresh and
        // repost happen only when the incoming config differs from the old one.
        val sameConfig = appInfo.packageInfo.mountDirsConfig == config
        appInfo.packageInfo.mountDirsConfig = config
        if (!sameConfig) {
            viewModelScope.launch { appInfo.refreshVerified(AppContext.getApplication()) }
            reloadTemplates()
            configState.postValue(Resource(1, config, NoError))
        }
    }

    /**
     * These bus callbacks do nothing on this screen.
     */
    override fun setAppEnabled(packageName: String?, createPath: String?, uid: Int, sticky: Boolean) {

    }

    override fun setTargetDir(packageName: String?, sourcePath: String?, uid: Int, description: String?) {

    }

    override fun onMountAdded(mountInfo: SimpleMountInfo?) {
    }

    override fun onMountRemoved(mountInfo: SimpleMountInfo?) {
    }

    override fun onMountChanged(mountInfo: SimpleMountInfo?) {

    }

    override fun onObserverRemoved(observer: ObserverInfo?) {

    }

    override fun onObserverAdded(observer: ObserverInfo?) {
    }

    override fun onObserverChanged(observer: ObserverInfo?) {
    }

    /**
     * Returns null when online rules are not approved; otherwise queries the rule API, or the
     * GitHub API when a custom repo is enabled. A successful response with a body is stored on
     * info.extraInfo and returned as state 3 holding it; any other response, including a non-2xx
     * one, yields state 1 with no model. Request exceptions propagate to load, which posts status
     * 2.
     */
    private suspend fun checkOnlineAssets(context: Context, info: AppInfo): RecommendationState? {
        AppRecommendationTexts.loadFromAssets(context)
        canUseRepo = AppPrefs.isOnlineRulesApproved()
        if (!canUseRepo) {
            return null
        }
        val response = if (!AppPrefs.isCustomRepoEnabled()) {
            ApiClients.getInstance(context).ruleApi.getRule(info.packageInfo.packageName)
        } else {
            val api = ApiClients.getInstance(context).githubApi
            val packageName = info.packageInfo.packageName
            val owner = if (AppPrefs.isCustomRepoEnabled()) AppPrefs.getCustomRepoOwner() else "ExampleApps"
            val repo = if (AppPrefs.isCustomRepoEnabled()) AppPrefs.getCustomRepoName() else "StorageRedirect-assets"
            // The branch falls back to v2 when the pref is unset.
            val branch = (if (AppPrefs.isCustomRepoEnabled()) {
                AppPrefs.getPreferences().getString("custom_repo_branch", null)
            } else {
                null
            }) ?: "v2"
            api.getRule(owner, repo, branch, packageName)
        }
        AppRecommendationTexts.loadAsync(context)

        if (response.isSuccessful) {
            val recommendation = response.body()
            if (recommendation != null) {
                // A body without a name throws IllegalArgumentException, which load turns into
                // status 2 on loadState.
                requireNotNull(recommendation.name)
                info.extraInfo = recommendation
                val state = RecommendationState(3)
                state.model = recommendation
                return state
            }
        }
        if (info.extraInfo?.category == null && info.category == null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val category = info.applicationInfo.category
            val categoryName = AppCategory.categoryIds.entries.firstOrNull { it.value == category }?.key
        }
        return RecommendationState(1)
    }

    /**
     * Posts one label pair per shared package in sharedPackages order; a package that cannot be
     * looked up keeps its package name as label. Posts nothing when there is no service instance,
     * no applicationInfo or no sharedPackages.
     */
    private fun resolveAppLabels(context: Context, info: AppInfo) {
        if (ServiceClient.getInstance() == null || info.applicationInfo == null) return
        val packages = info.packageInfo.sharedPackages ?: return
        val packageManager = context.packageManager
        val labels = ArrayList<Pair2<String, CharSequence>>()
        for (packageName in packages) {
            val pair = try {
                val label = packageManager.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES)
                        .loadLabel(packageManager)
                Pair2<String, CharSequence>(packageName, label)
            } catch (e: Throwable) {
                Pair2<String, CharSequence>(packageName, packageName)
            }
            labels.add(pair)
        }
        appLabels.postValue(Resource(1, labels, NoError))
    }

    /**
     * Copies each mount item's fields into a RedirectRule in the service's order; a
     * RemoteException goes through rethrowRemote and is rethrown to load's catch.
     */
    private fun buildMountInfos(service: ServiceClient, packageName: String, userId: Int): List<RedirectRule> {
        val mounts = try {
            service.service.getMountInfo(packageName, 0, userId).items
        } catch (e: RemoteException) {
            ServiceClient.rethrowRemote(e); throw e
        }
        return mounts.map {
            RedirectRule(it.sourcePackage, it.targetPackage, it.paths, it.label, it.flags, it.recursive)
        }
    }

    private fun buildRedirectModels(service: ServiceClient, packageName: String, userId: Int): List<Rule> {
        val observers = try {
            service.service.getObservers(packageName, userId).items
        } catch (e: RemoteException) {
            ServiceClient.rethrowRemote(e); throw e
        }
        return observers.map {
            Rule(it.userId, it.description ?: "@saved_files", it.source, it.target, it.mask,
                    it.packageName, it.callMediaScan, it.showNotification, it.allowChild, it.allowTemp, it.enabled)
                    .also { rule ->
                        rule.pattern = ""
                        rule.sticky = true
                        rule.hidden = false
                    }
        }
    }

    /**
     * Posts the templates as status 1, or any failure as status 2 with the exception; a null
     * service instance also ends there as a NullPointerException. Cancellation posts nothing.
     */
    private fun loadTemplates() {
        val state = templates
        try {
            val value = ServiceClient.getInstance().getMountTemplates(false)
            state.postValue(Resource(1, value, NoError))
        } catch (e: CancellationException) {
            // cancelled with the scope
        } catch (t: Throwable) {
            state.postValue(Resource(2, null, t))
        }
    }
}
