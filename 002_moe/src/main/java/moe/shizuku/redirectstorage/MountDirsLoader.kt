/*
 * Loads mount templates from the service off the main thread into the view model's shared list. It
 * posts the outcome as a Resource2: code 1 with the list on success, or code 2 with the error on
 * any failure except cancellation.
 */
package moe.shizuku.redirectstorage

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MountDirsLoader(private val state: MountDirsViewModel) {
    suspend fun load() {
        runCatching {
            withContext(Dispatchers.Default) {
                val templates = ServiceClient.requireInstance().getMountTemplates(true)
                // Locking keeps other users of this monitor from seeing the list half-filled; null
                // templates are dropped.
                synchronized(state.templates) {
                    state.templates.clear()
                    for (template in templates) {
                        if (template != null) {
                            state.templates.add(template)
                        }
                    }
                    state.state.postValue(Resource2(
                        1,
                        state.templates,
                        NoError.INSTANCE
                    ))
                }
            }
        }.onFailure {
            if (it !is CancellationException) {
                state.state.postValue(Resource2(2, null,
                    it
                ))
            }
        }
    }
}
