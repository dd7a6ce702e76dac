package moe.shizuku.redirectstorage

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MountDirsLoader(private val state: MountDirsState) {
    suspend fun load() {
        runCatching {
            withContext(Dispatchers.Default) {
                val templates = ServiceClient.requireInstance().getMountTemplates(true)
                // Clearing, refilling and publishing happen under one lock, so holders of this
                // lock never see a half-filled list. Null entries are dropped.
                synchronized(state.templates) {
                    state.templates.clear()
                    for (template in templates) {
                        if (template != null) {
                            state.templates.add(template)
                        }
                    }
                    state.templatesState.set(Resource3(
                        1,
                        state.templates,
                        NoError
                    ))
                }
            }
        }.onFailure {
            // Cancellation leaves the previous state in place instead of publishing an error.
            if (it !is CancellationException) {
                state.templatesState.set(Resource3(2, null,
                    it
                ))
            }
        }
    }
}
