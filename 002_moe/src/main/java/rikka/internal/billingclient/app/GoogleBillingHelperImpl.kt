/*
 * Syncs this helper's stored purchase state with the purchases reported by the billing library. A
 * one-shot connection from checkOnce delivers a single purchase list through PurchasesListener
 * into handlePurchases. handlePurchases acknowledges any purchase that needs it, then, on the IO
 * dispatcher, checks each purchase against a remote verify call, with a set of already accepted
 * tokens in preferences as the fallback. It then writes or clears the stored purchase fields, sets
 * a cooldown before the next required check and notifies listeners only when the result changed.
 */
package rikka.internal.billingclient.app

import android.app.Application
import android.text.TextUtils
import androidx.collection.ArraySet
import androidx.lifecycle.Observer
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moe.shizuku.redirectstorage.BaseTask
import moe.shizuku.redirectstorage.BillingManager
import moe.shizuku.redirectstorage.PrefsImpl
import moe.shizuku.redirectstorage.PrefsStore
import moe.shizuku.redirectstorage.StringResourceIds
import moe.shizuku.redirectstorage.VerifyResult
import org.json.JSONObject
import java.util.Date

/**
 * BaseTask supplies the stored purchase fields and accessors used here (purchaseIdKey,
 * getExpiryTime and so on); this class adds the token set and the cooldown.
 */
class GoogleBillingHelperImpl : BaseTask(
    "2VgAwGthzMqFFpHs",
    "N6PkdEVUxGOPI6ln",
    "DvA49SjnAg8JcIYD",
    "jz85mGH78FovL7sn",
    "eAynhbvSphyJNmNR",
    "fPaBkVtwTcNp9rjU"
) {
    /**
     * Exposed to Java as a plain field rather than through accessors.
     */
    @JvmField
    var lifecycle: BillingClientLifecycle? = null

    // Key of the set of purchase tokens that were already accepted
    val prefsKey: String = "a2rjxSdwTPaBkcsd"

    // Key of the time before which no new check is needed
    val cooldownKey: String = "Ejcv3HLk95EIe0C69JHUeBT0V0JMrZSq"

    /**
     * Runs on the caller's thread up to the launch; all verification and preference writes happen
     * later on IO, so this returns before any stored state changes.
     */
    fun handlePurchases(
        lifecycle: BillingClientLifecycle,
        purchases: List<Purchase>?
    ) {
        if (purchases != null) {
            for (purchase in purchases) {
                purchase.toString()
                // Acknowledge purchases that are neither acknowledged nor pending
                if (!purchase.isAcknowledged() && purchase.getPurchaseState() != 2) {
                    val token = purchase.getPurchaseToken()
                    if (token == null) {
                        // Throwing here stops the loop, so later purchases are not acknowledged
                        // and the background update below never starts.
                        throw IllegalArgumentException("Purchase token must be set")
                    }
                    val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
                    // The acknowledgement runs asynchronously with an empty callback, so its
                    // outcome is not awaited before the state update.
                    lifecycle.billingClient.acknowledgePurchase(params) { }
                }
            }
        }
        GlobalScope.launch(Dispatchers.IO) {
            val savedPurchaseId = getPurchaseId()
            var newPurchaseId = ""
            // Captures the state before this run, so the change check at the end can compare
            // against it.
            val wasPurchased = canCheck()
            val savedExpiryTime = getExpiryTime()
            var detail = ""
            val wasAutoRenewing = isAutoRenewing()
            val prefs = BillingManager.getPreferences()
            // Both the default and the null fallback seed the set with the currently stored
            // purchase id.
            val storedTokens = prefs.getStringSet(prefsKey, setOf(getPurchaseId()))
                ?: setOf(getPurchaseId())
            val tokens = ArraySet<String>()
            tokens.addAll(storedTokens)
            var latestPurchase: Purchase? = null
            var expiryTime = -1L
            var purchased = false
            var autoRenewing = false
            if (purchases != null) {
                for (purchase in purchases) {
                    if (purchase.getPurchaseState() == 2) {
                        purchase.toString()
                        continue
                    }
                    purchase.toString()
                    // A token accepted in an earlier run still counts when the server is
                    // unreachable or answers with a non-success or status 2.
                    val known = tokens.contains(purchase.getPurchaseToken())
                    val result: Pair<Boolean, VerifyResult?> = try {
                        val response = BillingManager.getApi().verify(
                            BillingManager.context.packageName,
                            purchase.getProducts()[0],
                            purchase.getPurchaseToken()
                        ).execute()
                        val body = response.body()
                        if (response.isSuccessful && body != null) {
                            // 0: valid, 2: keep what is known locally, anything else: invalid
                            when (body.status) {
                                0 -> {
                                    BillingManager.onVerified()
                                    Pair(true, body)
                                }
                                2 -> Pair(known, null)
                                else -> Pair(false, null)
                            }
                        } else {
                            Pair(known, null)
                        }
                    } catch (e: Throwable) {
                        // Any failure, including network or parsing errors, falls back to the
                        // locally known state rather than rejecting.
                        Pair(known, null)
                    }
                    if (result.first) {
                        // add returns true only for a new token, so preferences are rewritten only
                        // when the set grows. The cast means the editor must be a
                        // PrefsImpl.EditorImpl.
                        if (tokens.add(purchase.getPurchaseToken())) {
                            val editor = BillingManager.getPreferences().edit()
                            editor.remove(prefsKey)
                            (editor as PrefsImpl.EditorImpl).editor.putStringSet(prefsKey, tokens)
                            editor.apply()
                        }
                        val body = result.second
                        // An expiry time of 0 never expires, so it is not replaced any more
                        if (body != null && expiryTime != 0L) {
                            val bodyExpiryTime = body.expiryTime
                            if (bodyExpiryTime == 0L || bodyExpiryTime > expiryTime) {
                                detail = body.detail ?: ""
                                autoRenewing = purchase.isAutoRenewing()
                                latestPurchase = purchase
                                newPurchaseId = purchase.getProducts()[0] + "@@@" + purchase.getPurchaseToken()
                                expiryTime = bodyExpiryTime
                            }
                        }
                        purchased = true
                    }
                }
            }
            val now = System.currentTimeMillis()
            // With no accepted purchase and an unexpired cooldown, the run ends without clearing
            // anything, so the earlier state survives until the cooldown passes.
            if (!purchased && BillingManager.getPreferences().getLong(cooldownKey) > now) {
                return@launch
            }
            val editor = BillingManager.getPreferences().edit()
            if (purchased) {
                // latestPurchase is null when no verified body was received. purchases is non-null
                // here because purchased is only set inside the loop.
                val purchase = latestPurchase ?: purchases!![0]
                val json = JSONObject(purchase.getOriginalJson())
                val orderId = json.optString("orderId")
                editor.putString(purchaseIdKey, purchase.getProducts()[0] + "@@@" + purchase.getPurchaseToken())
                    .putString(orderIdKey, if (TextUtils.isEmpty(orderId)) null else orderId)
                    .putLong(purchaseTimeKey, json.optLong("purchaseTime"))
                // -1 means no verified expiry was received, so the stored expiry, detail,
                // auto-renew flag and cooldown are left untouched.
                if (expiryTime != -1L) {
                    editor.putLong(expiryTimeKey, expiryTime).putString(detailKey, detail).putBoolean(autoRenewingKey, autoRenewing)
                    // A remaining value of 0 marks a purchase that never expires. An expiry
                    // already in the past gives a negative value.
                    val remaining = if (expiryTime != 0L) expiryTime - now else 0L
                    // The closer the expiry, the sooner the next check
                    var interval = 10368000000L
                    // In days: a lifetime purchase or one with over 365 days left waits 120 days,
                    // 120 to 365 days left waits 40, and under 120 days (negative included) waits
                    // 14. Example: 200 days left gives 40.
                    if (remaining != 0L && remaining < 31536000000L) {
                        interval = if (remaining >= 10368000000L) {
                            3456000000L
                        } else {
                            1209600000L
                        }
                    }
                    editor.putLong(cooldownKey, System.currentTimeMillis() + interval)
                    Date(System.currentTimeMillis() + interval).toString()
                }
                purchase.getProducts()[0]
                purchase.getPurchaseToken()
                json.optLong("purchaseTime")
            } else {
                editor.remove(purchaseIdKey).remove(orderIdKey).remove(purchaseTimeKey)
                    .remove(expiryTimeKey).remove(detailKey).remove(autoRenewingKey)
            }
            editor.apply()
            // A changed expiry counts only when a verified one was received, so a run without a
            // server body does not report a change from the expiry alone.
            if (wasPurchased != purchased || savedPurchaseId != newPurchaseId ||
                savedExpiryTime != expiryTime && expiryTime != -1L || wasAutoRenewing != autoRenewing
            ) {
                BillingManager.notifyChanged(true)
            }
        }
    }

    /**
     * True from one day past a positive expiry. Example: an expiry at time T returns true from T +
     * 86,400,000 ms. An expiry of 0 or below never triggers.
     */
    override fun shouldRecheck(): Boolean {
        val l = getExpiryTime()
        return l > 0 && System.currentTimeMillis() >= l + 86400000L
    }

    /**
     * A purchase counts only when it is not overdue and the stored id is longer than 24
     * characters.
     */
    override fun canCheck(): Boolean {
        return !shouldRecheck() && getPurchaseId().length > 24
    }

    override fun getBillingMethod(): Int {
        return StringResourceIds.billing_method_google_play
    }

    /**
     * The observer is registered on the main thread because LiveData's observeForever must be
     * called there. The returned lifecycle destroys itself after the first purchase list or a
     * failed setup.
     */
    suspend fun checkOnce(
        application: Application,
        onSetupFinished: ((BillingResult) -> Unit)?,
        onPurchasesUpdated: ((BillingResult, (List<Purchase>)?) -> Unit)?
    ): BillingClientLifecycle {
        val lifecycle = CheckOnceLifecycle(application, onSetupFinished, onPurchasesUpdated)
        lifecycle.create()
        withContext(Dispatchers.Main) {
            lifecycle.purchases.observeForever(PurchasesListener(lifecycle, this@GoogleBillingHelperImpl))
        }
        return lifecycle
    }

    /**
     * Clears the accepted-token set along with the fields the base class handles, so later runs
     * cannot fall back on earlier tokens.
     */
    override fun writeState(editor: PrefsStore.Editor) {
        super.writeState(editor)
        editor.remove(prefsKey)
    }

    /**
     * Starts with empty product lists, since it only queries existing purchases.
     */
    private class CheckOnceLifecycle(
        application: Application,
        private val onConnected: ((BillingResult) -> Unit)?,
        private val onPurchases: ((BillingResult, (List<Purchase>)?) -> Unit)?
    ) : BillingClientLifecycle(application, emptyList(), emptyList()) {

        override fun onPurchasesUpdated(result: BillingResult, list: List<Purchase>) {
            super.onPurchasesUpdated(result, list)
            onPurchases?.invoke(result, list)
        }

        override fun onBillingSetupFinished(result: BillingResult) {
            // Response code 0 is the billing library's OK. On any other code the connection is
            // torn down, and onConnected runs in both cases.
            if (result.responseCode == 0) {
                queryPurchases()
            } else {
                destroy()
            }
            onConnected?.invoke(result)
        }
    }

    // Handles the first purchase list once, then stops listening and closes the connection
    private class PurchasesListener(
        private val lifecycle: CheckOnceLifecycle,
        private val impl: GoogleBillingHelperImpl
    ) : Observer<List<Purchase>> {
        /**
         * Removing the observer first ensures a later emission cannot handle purchases twice.
         * destroy comes last because handlePurchases uses the billing client for acknowledgements
         * before it returns.
         */
        override fun onChanged(list: List<Purchase>) {
            lifecycle.purchases.removeObserver(this)
            impl.handlePurchases(lifecycle, list)
            lifecycle.destroy()
        }
    }
}
