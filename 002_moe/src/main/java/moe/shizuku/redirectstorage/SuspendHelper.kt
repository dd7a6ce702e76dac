/*
 * Throws an exception only after the coroutine really suspends. It resumes the continuation with
 * the exception from a task posted to Dispatchers.Default.
 */
package moe.shizuku.redirectstorage

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException

object SuspendHelper {
    @JvmStatic
    suspend fun suspendAndThrow(e: Exception): Nothing {
        // 先挂起，再在 Default 调度器上以该异常恢复协程
        suspendCoroutineUninterceptedOrReturn<Nothing> { continuation ->
            Dispatchers.Default.dispatch(continuation.context, Runnable {
                continuation.intercepted().resumeWithException(e)
            })
            // Marks the call as suspended, so the exception surfaces only when the dispatched task
            // resumes it.
            COROUTINE_SUSPENDED
        }
    }
}
