/*
 * Builds an app's summary line. On BitmapLoader.ioExecutor it refreshes two values cached on the
 * AppInfo. One is a number from the service's getPackageUid, kept in sortIndex. The other is a
 * flag in optionFlags saying whether file monitoring recorded an access outside the usual
 * directories. Each value has its own one-minute expiry, stored in firstSeenTime or lastSeenTime.
 * Back in the caller's context it picks string resources from the enabled, pinned and verified
 * state and writes them into the TextView.
 */
package moe.shizuku.redirectstorage

import android.content.Context
import android.os.Environment
import android.os.RemoteException
import android.util.Log
import android.widget.TextView

import java.util.concurrent.CancellationException

import kotlinx.coroutines.withContext
import moe.shizuku.redirectstorage.model.FileMonitorRecord

suspend fun loadSummaryText(summaryView: TextView, appInfo: AppInfo, context: Context) {
     try {
        withContext(BitmapLoader.ioExecutor) {
            val info = appInfo.packageInfo
            // Both values are cached for one minute
            if (appInfo.sortIndex == -1 || System.currentTimeMillis() >= appInfo.firstSeenTime) {
                // A sortIndex of -1 means the value was never fetched. The expiry is pushed
                // forward before the call, so a failing service is not asked again until that
                // minute passes.
                appInfo.firstSeenTime = System.currentTimeMillis() + 60000
                try {
                    val client = ServiceClient.getInstance()
                    appInfo.sortIndex = try {
                        client.service.getPackageUid(info.packageName, info.userId)
                    } catch (e: RemoteException) {
                        // If rethrowRemote returns, the original exception is thrown. Either way
                        // the outer catch ignores it and sortIndex keeps its old value.
                        ServiceClient.rethrowRemote(e); throw e
                    }
                } catch (ignored: Throwable) {
                }
            }
            // A null optionFlags means the flag has not been computed yet.
            if (appInfo.optionFlags == null || System.currentTimeMillis() >= appInfo.lastSeenTime) {
                try {
                    val client = ServiceClient.getInstance()
                    // When the service version is 12 or lower, no query is made and the flag is
                    // false.
                    if (client.version <= 12) {
                        appInfo.optionFlags = false
                        appInfo.lastSeenTime = Long.MAX_VALUE
                    } else {
                        // Looks for the latest access outside the app's own and the standard shared directories
                        val records: List<FileMonitorRecord> = try {
                            try {
                                // The fifteen placeholders bind in order: user, package, then
                                // thirteen prefixes. For example, with user 0 and package p the
                                // first prefix is /storage/emulated/0/Android/data/p/%. The
                                // exact-match clauses drop the parent directories themselves.
                                // Results are ordered newest first and limited to one row.
                                client.service.queryFileMonitor(
                                    false,
                                    null,
                                    "user=? AND package=? AND path NOT like ? AND path != '/storage' AND path != '/storage/emulated' AND path != '/storage/emulated/${info.userId}' AND path != '/storage/emulated/${info.userId}/Android' AND path != '/storage/emulated/${info.userId}/Android/data' AND path != '/storage/emulated/${info.userId}/Android/data/${info.packageName}' AND path != '/storage/emulated/${info.userId}/Android/media' AND path != '/storage/emulated/${info.userId}/Android/media/${info.packageName}' AND path != '/storage/emulated/${info.userId}/Android/obb' AND path != '/storage/emulated/${info.userId}/Android/obb/${info.packageName}' AND path NOT like ? AND path NOT like ? AND path NOT like ? AND path NOT like ? AND path NOT like ? AND path NOT like ? AND path NOT like ? AND path NOT like ? AND path NOT like ? AND path NOT like ? AND path NOT like ? AND path NOT like ?",
                                    arrayOf(
                                        info.userId.toString(),
                                        info.packageName,
                                        "/storage/emulated/${info.userId}/Android/data/${info.packageName}/%",
                                        "/storage/emulated/${info.userId}/Android/media/${info.packageName}/%",
                                        "/storage/emulated/${info.userId}/Android/obb/${info.packageName}/%",
                                        "/storage/emulated/${info.userId}/${Environment.DIRECTORY_ALARMS}/%",
                                        "/storage/emulated/${info.userId}/${Environment.DIRECTORY_DCIM}/%",
                                        "/storage/emulated/${info.userId}/${Environment.DIRECTORY_DOCUMENTS}/%",
                                        "/storage/emulated/${info.userId}/${Environment.DIRECTORY_DOWNLOADS}/%",
                                        "/storage/emulated/${info.userId}/${Environment.DIRECTORY_MOVIES}/%",
                                        "/storage/emulated/${info.userId}/${Environment.DIRECTORY_MUSIC}/%",
                                        "/storage/emulated/${info.userId}/${Environment.DIRECTORY_NOTIFICATIONS}/%",
                                        "/storage/emulated/${info.userId}/${Environment.DIRECTORY_PICTURES}/%",
                                        "/storage/emulated/${info.userId}/${Environment.DIRECTORY_PODCASTS}/%",
                                        "/storage/emulated/${info.userId}/${Environment.DIRECTORY_RINGTONES}/%",
                                    ),
                                    null,
                                    "id DESC",
                                    "1",
                                ).items
                            } catch (e: RemoteException) {
                                ServiceClient.rethrowRemote(e); throw e
                            }
                        } catch (e: Throwable) {
                            // A failed query is logged, and the empty list makes it count as no
                            // access.
                            Log.w("StorageIsolationManager", "queryFileMonitor", e)
                            arrayListOf()
                        }
                        appInfo.optionFlags = records.isNotEmpty()
                    }
                } catch (ignored: Exception) {
                    // Errors outside the query, such as from getInstance, also leave the flag
                    // false.
                    appInfo.optionFlags = false
                } finally {
                    // This runs on success and on failure, so the flag is recomputed at most once
                    // a minute.
                    appInfo.lastSeenTime = System.currentTimeMillis() + 60000
                }
            }
        }
    } catch (ignored: CancellationException) {
        // If the caller is cancelled during the refresh, this returns before the view is touched.
        // Any other failure is swallowed, and the text is built from whatever values are cached.
        return
     } catch (ignored: Exception) {
     }

    val sb = StringBuilder()
    val resources = context.resources
    if (appInfo.packageInfo.enabled) {
        val sortIndex = appInfo.sortIndex
        // For a pinned app with a fetched value, such as 3, the plural form for 3 is used with 3
        // filled in. Otherwise the plain text_used string is used.
        if (appInfo.isPinned()) {
            sb.append(
                if (sortIndex != -1)
                    resources.getQuantityString(R.plurals.text_used_time, sortIndex, sortIndex)
                else
                    resources.getString(R.string.text_used)
            )
        } else {
            sb.append(resources.getString(R.string.text_used))
        }
    } else {
        sb.append(
            resources.getString(
                if (AppPrefs.isOnlineRulesApproved() && appInfo.isVerified(true)) {
                    R.string.auto_apply_default_with_system_tip
                } else {
                    R.string.auto_apply_default
                }
            )
        )
        // Comparing with true treats a null flag as false.
        if (appInfo.optionFlags == true) {
            sb.append('\n')
            sb.append(resources.getString(R.string.auto_apply_default_with_monitor_tip))
        }
    }
    // This runs back in the caller's context after withContext returns, so the view is set there.
    summaryView.text = sb.toString()
    }
