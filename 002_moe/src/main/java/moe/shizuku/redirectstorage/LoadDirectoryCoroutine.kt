package moe.shizuku.redirectstorage

import android.view.View
import java.util.concurrent.CancellationException

import kotlinx.coroutines.withContext

/**
 * Lists currentFile's children on ioExecutor under lock, then shows them; the loading view stays
 * up meanwhile. A failed listing leaves the old list in place.
 */
suspend fun BaseFileListFragment.loadDirectory() {
    loadingView.visibility = View.VISIBLE
    try {
        val directory = currentFile
        val children = withContext(BitmapLoader.ioExecutor) {
            synchronized(lock) {
                listChildren(directory)
            }
        }
        currentList = children
        refreshList()
    } catch (ignored: CancellationException) {
    } catch (e: Throwable) {
        e.printStackTrace()
    } finally {
        loadingView.visibility = View.GONE
    }
}
