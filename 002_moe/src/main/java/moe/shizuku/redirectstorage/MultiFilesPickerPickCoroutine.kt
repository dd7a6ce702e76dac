/*
 * Marks one file as selected on BitmapLoader.ioExecutor while holding the fragment's lock, then
 * refreshes the list only if setSelected reported a change.
 */
package moe.shizuku.redirectstorage

import java.util.concurrent.CancellationException

import kotlinx.coroutines.withContext
import moe.shizuku.redirectstorage.model.ServerFile

suspend fun BaseFileListFragment.pick(file: ServerFile) {
        try {
            val res = withContext(BitmapLoader.ioExecutor) {
                synchronized(lock) {
                    setSelected(file, true)
                }
            }
            // Cancellation is dropped silently, and any other failure is only printed.
            if (res) {
                refreshList()
            }
        } catch (ignored: CancellationException) {
        } catch (e: Throwable) {
            e.printStackTrace()
        }
}
