/*
 * Supplies the latest module version info to observers through versionCache. load first reads the
 * stored copy from the database. If the last successful fetch was under ten minutes ago, it posts
 * that copy and stops. Otherwise it fetches from the network, stores the result, stamps the time
 * and posts it. Both paths replace the module list with the built-in VERSIONS table when that
 * table's first entry is newer, so VERSIONS must stay ordered newest first.
 */
package moe.shizuku.redirectstorage

import android.content.Context
import androidx.lifecycle.MutableLiveData
import moe.shizuku.redirectstorage.RemoteConfig.ModuleInfo

object LatestVersionInfoProvider {

    /**
     * Built-in fallback list; only the first entry's versionCode is compared against loaded data.
     */
    val VERSIONS: List<ModuleInfo> = listOf(
        ModuleInfo("v29.0.1",89,348),
        ModuleInfo("v29.0.0",87,348),
        ModuleInfo("v28.2.0",86,345),
        ModuleInfo("v28.1.0",85,333),
        ModuleInfo("v28.0.1",84,333),
        ModuleInfo("v28.0.0",83,333),
        ModuleInfo("v27.1.0",82,331),
        ModuleInfo("v27.0.0",81,329),
        ModuleInfo("v26.2.0",80,325),
        ModuleInfo("v26.1.2",79,325),
        ModuleInfo("v26.1.1",78,325),
        ModuleInfo("v26.1.0",77,325),
        ModuleInfo("v26.0.1",76,325),
        ModuleInfo("v26.0.0",75,322),
        ModuleInfo("v25.1.1",74,304),
        ModuleInfo("v25.1.0",73,304),
        ModuleInfo("v25.0.9",72,304),
        ModuleInfo("v25.0.8",71,304),
        ModuleInfo("v25.0.7",70,304),
        ModuleInfo("v25.0.6",69,304),
        ModuleInfo("v25.0.5",68,304),
        ModuleInfo("v25.0.4",67,304),
        ModuleInfo("v25.0.3",66,304),
        ModuleInfo("v25.0.2",65,304),
        ModuleInfo("v25.0.1",64,304),
        ModuleInfo("v25.0.0",63,304),
        ModuleInfo("v24.1.2",62,296),
        ModuleInfo("v24.1.0",60,296),
        ModuleInfo("v24.0.0",59,296),
        ModuleInfo("v23.5",55,274),
        ModuleInfo("v23.4",54,274),
        ModuleInfo("v23.3",53,274),
        ModuleInfo("v23.2",52,274),
        ModuleInfo("v23.1",51,274),
        ModuleInfo("v23.0",50,274),
        ModuleInfo("v23.0-beta02",49,274),
        ModuleInfo("v23.0-beta01",48,267),
        ModuleInfo("v22.8",45,248),
        ModuleInfo("v22.7",44,248),
        ModuleInfo("v22.6",43,248),
        ModuleInfo("v22.5",42,248),
        ModuleInfo("v22.4",41,248),
        ModuleInfo("v22.3",40,248),
        ModuleInfo("v22.2",39,248),
        ModuleInfo("v22.1",38,248),
    )

    /**
     * Holds a default RemoteConfig, so observers get a value before load runs.
     */
    val versionCache: MutableLiveData<RemoteConfig?> = MutableLiveData(RemoteConfig())
    @JvmField
    val versionCacheAlias=versionCache
    suspend fun load(context: Context) {
        var info: RemoteConfig? = null
        // A database failure is swallowed, leaving info null, so the cached path then posts
        // nothing.
        runCatching {
            info = ApplicationHelper.asApplication(context).database.helpEntityDao.latest
        }

        info?.let {
            // A missing first module counts as version 0, so an empty list is always replaced by
            // VERSIONS, whose first code is 89.
            if ((it.modules.firstOrNull()?.versionCode ?: 0) < VERSIONS.first().versionCode) {
                it.modules = VERSIONS
            }
        }

        // A missing timestamp defaults to 0, so the gap is huge and a fetch is forced; within
        // 600000 ms of the last stored fetch, no network call is made.
        if (System.currentTimeMillis() - AppPrefs.getPreferences().getLong("latest_version_info", 0) <= 10 * 60 * 1000) {
            info?.let { versionCache.postValue(it) }
            return
        }

        try {
            val version = ApplicationHelper.asApplication(context).latestVersionApi.fetch()
            if (version.isSuccessful && version.raw().code == 200) {
                info = version.body()

                info?.let {
                    if ((it.modules.firstOrNull()?.versionCode ?: 0) < VERSIONS.first().versionCode) {
                        it.modules = VERSIONS
                    }

                    // The save and the timestamp sit in one runCatching, so a failed save leaves
                    // the old timestamp and the next load fetches again; the value is posted
                    // either way.
                    runCatching {
                        ApplicationHelper.asApplication(context).database.helpEntityDao.run {
                            deleteAll()
                            insert(it)
                        }
                        AppPrefs.getPreferences().edit().putLong("latest_version_info",
                            System.currentTimeMillis()).apply()
                    }
                    versionCache.postValue(it)
                }
            }
        } catch (th: Exception) {
            ErrorReporter.report(th)
        }

    }
}
