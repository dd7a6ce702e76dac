/*
 * Builds selectable app entries for the fragment on a background dispatcher, gives them to its
 * adapter and refreshes it, then hides the progress bar.
 */
package moe.shizuku.redirectstorage

import android.view.View
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PackagesListLoader(
    private val dialog: AppListFragment,
    private val items: List<AppInfoSource>?
) {

    suspend fun load() {
        runCatching {
            // Conversion and the per-item onDataLoaded calls run off the main thread; the adapter
            // updates run back on the caller's context.
            val items = withContext(Dispatchers.Default) {
                dialog.convertItems(this@PackagesListLoader.items)
                    .map { SelectableAppInfo(it, false, true, null).apply(dialog::onDataLoaded) }
            }
            dialog.adapter!!.let { adapter ->
                adapter.apps = ArrayList(items)
                adapter.refreshItems()
                if (this.items != null) {
                    adapter.replaceItems(this.items)
                }
            }
        }.onFailure {
            if (it is CancellationException) return@onFailure
            it.printStackTrace()
        }
        // Runs after success or any caught failure, including cancellation, because
        // return@onFailure leaves only the lambda.
        dialog.progressBar!!.visibility = View.GONE
    }

}
