/*
 * Handles the result of a PurchaseState API call for a RestorePurchaseViewModel. When the response
 * is a 200 with a body, the body is stored on the view model and IO work is launched. That work
 * saves every Prefs2 entry, sets up billing only if the Play Store app is enabled, and then
 * refreshes the status and the tracker. A non-200 code, a missing body or a failed call stores an
 * error instead, and each of these paths ends by calling updateMessage.
 */
package moe.shizuku.redirectstorage

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RestorePurchaseCallback(
    private val viewModel: RestorePurchaseViewModel,
    private val context: Context
) : ApiCallback<PurchaseState> {
    override fun onResponse(call: ApiCall<PurchaseState>, response: ApiResponse<PurchaseState>) {
        val rawResponse = response.raw
        // A non-200 code and a 200 with a null body both fall through to the error branch below.
        if (rawResponse.code == 200) {
            val body = response.body
            if (body != null) {
                viewModel.stringProvider = body
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    val pm = Prefs2.preferences()
                    val edit = pm.edit()
                    // Every entry writes to the same editor, and the editor is saved once after
                    // the loop.
                    Prefs2.entries().forEach {
                        it.writeState(edit)
                    }
                    edit.save()
                    // If getApplicationInfo throws, for example because the package is not
                    // installed, this is treated as disabled and the billing setup is skipped.
                    if (try {
                            context.packageManager.getApplicationInfo("com.android.vending", 0).enabled
                        } catch (ignored: Throwable) {
                            false
                        }
                    ) {
                        // The lifecycle is assigned before the listener is registered on it. The
                        // purchases callback stores the list and then unregisters
                        // purchaseUpdateListener.
                        viewModel.lifecycle = Prefs2.billingHelper.createLifecycle(
                            context.applicationContext as Application, { result ->
                                viewModel.billingClient = result
                                viewModel.updateMessage()
                            }, { result, purchases ->
                                viewModel.purchaseList = purchases
                                viewModel.updateMessage()
                                viewModel.lifecycle.purchaseListeners.unregister(viewModel.purchaseUpdateListener)
                            }
                        )
                        // Registration is done on the main dispatcher, while the rest of this
                        // block runs on IO.
                        withContext(Dispatchers.Main) {
                            viewModel.lifecycle.purchaseListeners.register(viewModel.purchaseUpdateListener)
                        }

                        viewModel.purchasesLoaded = true
                    }
                    // This step runs whether or not billing was set up.
                    Prefs2.status().refresh()
                    val tracker = Prefs2.tracker
                    tracker.update()
                    viewModel.updateMessage()
                }
                // Returning here skips the error assignment below.
                return
            }
        }
        // The message is just the HTTP code: "404" for a 404, or "200" when a 200 arrived without
        // a body.
        viewModel.error = IllegalStateException("${rawResponse.code}")
        viewModel.updateMessage()
    }

    override fun onFailure(call: ApiCall<PurchaseState>, error: Throwable) {
        // Transport failures are stored as they are.
        viewModel.error = error
        viewModel.updateMessage()
    }
}
