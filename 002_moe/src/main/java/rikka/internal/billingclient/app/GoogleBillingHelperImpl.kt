package rikka.internal.billingclient.app

import android.app.Application
import android.text.TextUtils
import com.android.billingclient.api.c
import com.android.billingclient.api.f
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moe.shizuku.redirectstorage.AcknowledgeCallable
import moe.shizuku.redirectstorage.AcknowledgeTimeoutTask
import moe.shizuku.redirectstorage.BaseTask
import moe.shizuku.redirectstorage.BillingLogger
import moe.shizuku.redirectstorage.BillingManager
import moe.shizuku.redirectstorage.BillingUtils
import moe.shizuku.redirectstorage.CompactSet
import moe.shizuku.redirectstorage.Consumer
import moe.shizuku.redirectstorage.EventWrapper
import moe.shizuku.redirectstorage.Prefs
import moe.shizuku.redirectstorage.PrefsImpl
import moe.shizuku.redirectstorage.Request2
import moe.shizuku.redirectstorage.StringHolder
import moe.shizuku.redirectstorage.StringResourceIds
import moe.shizuku.redirectstorage.VerifyResult
import java.util.Date

class GoogleBillingHelperImpl : BaseTask(
    "2VgAwGthzMqFFpHs",
    "N6PkdEVUxGOPI6ln",
    "DvA49SjnAg8JcIYD",
    "jz85mGH78FovL7sn",
    "eAynhbvSphyJNmNR",
    "fPaBkVtwTcNp9rjU"
) {
    @JvmField
    var lifecycle: BillingClientLifecycle? = null

    // Key of the set of purchase tokens that were already accepted
    val prefsKey: String = "a2rjxSdwTPaBkcsd"

    // Key of the time before which no new check is needed
    val cooldownKey: String = "Ejcv3HLk95EIe0C69JHUeBT0V0JMrZSq"

    fun handlePurchases(
        lifecycle: BillingClientLifecycle,
        purchases: List<EventWrapper>?
    ) {
        if (purchases != null) {
            for (purchase in purchases) {
                purchase.toString()
                // Acknowledge purchases that are neither acknowledged nor pending
                if (!purchase.json.optBoolean("acknowledged", true) && purchase.getPurchaseState() != 2) {
                    val token = purchase.getPurchaseToken()
                    if (token == null) {
                        throw IllegalArgumentException("Purchase token must be set")
                    }
                    val params = StringHolder()
                    params.value = token
                    val client = lifecycle.billingClient
                    val listener = Request2(8)
                    if (!client.一滩()) {
                        client.尾巴捏捏.没收问号(BillingUtils.createLogEntry(2, 3, f.摸鱼儿))
                        continue
                    }
                    if (TextUtils.isEmpty(params.value)) {
                        BillingLogger.warn("BillingClient", "Please provide a valid purchase token.")
                        client.尾巴捏捏.没收问号(BillingUtils.createLogEntry(26, 3, f.尾巴捏捏))
                        continue
                    }
                    if (!client.滋滋滋) {
                        client.尾巴捏捏.没收问号(BillingUtils.createLogEntry(27, 3, f.没收尾巴))
                        continue
                    }
                    val acknowledgePurchase = client.为什么会这样呢(
                        AcknowledgeCallable(client, params, listener),
                        30000L,
                        AcknowledgeTimeoutTask(client, listener, 0),
                        client.两百米袖子()
                    )
                    if (acknowledgePurchase == null) {
                        val result = client.没有钱钱()
                        client.尾巴捏捏.没收问号(BillingUtils.createLogEntry(25, 3, result))
                    }
                }
            }
        }
        GlobalScope.launch(Dispatchers.IO) {
            val savedPurchaseId = getPurchaseId()
            var newPurchaseId = ""
            val wasPurchased = canCheck()
            val savedExpiryTime = getExpiryTime()
            var detail = ""
            val wasAutoRenewing = isAutoRenewing()
            val prefs = BillingManager.getPreferences()
            val storedTokens = prefs.getStringSet(prefsKey, setOf(getPurchaseId()))
                ?: setOf(getPurchaseId())
            val tokens = CompactSet<String>()
            tokens.addAll(storedTokens)
            var latestPurchase: EventWrapper? = null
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
                    val known = tokens.contains(purchase.getPurchaseToken())
                    val result: Pair<Boolean, VerifyResult?> = try {
                        val response = BillingManager.api.verify(
                            BillingManager.context.packageName,
                            BillingUtils.getProductId(purchase),
                            purchase.getPurchaseToken()
                        ).execute()
                        val body = response.body as VerifyResult?
                        if (response.isSuccessful() && body != null) {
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
                        Pair(known, null)
                    }
                    if (result.first) {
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
                                autoRenewing = purchase.json.optBoolean("autoRenewing")
                                latestPurchase = purchase
                                newPurchaseId = BillingUtils.getProductId(purchase) + "@@@" + purchase.getPurchaseToken()
                                expiryTime = bodyExpiryTime
                            }
                        }
                        purchased = true
                    }
                }
            }
            val now = System.currentTimeMillis()
            if (!purchased && BillingManager.getPreferences().getLong(cooldownKey) > now) {
                return@launch
            }
            val editor = BillingManager.getPreferences().edit()
            if (purchased) {
                val purchase = latestPurchase ?: purchases!![0]
                val json = purchase.json
                val orderId = json.optString("orderId")
                editor.putString(purchaseIdKey, BillingUtils.getProductId(purchase) + "@@@" + purchase.getPurchaseToken())
                    .putString(orderIdKey, if (TextUtils.isEmpty(orderId)) null else orderId)
                    .putLong(purchaseTimeKey, json.optLong("purchaseTime"))
                if (expiryTime != -1L) {
                    editor.putLong(expiryTimeKey, expiryTime).putString(detailKey, detail).putBoolean(autoRenewingKey, autoRenewing)
                    val remaining = if (expiryTime != 0L) expiryTime - now else 0L
                    // The closer the expiry, the sooner the next check
                    var interval = 10368000000L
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
                BillingUtils.getProductId(purchase)
                purchase.getPurchaseToken()
                json.optLong("purchaseTime")
            } else {
                editor.remove(purchaseIdKey).remove(orderIdKey).remove(purchaseTimeKey)
                    .remove(expiryTimeKey).remove(detailKey).remove(autoRenewingKey)
            }
            editor.apply()
            if (wasPurchased != purchased || savedPurchaseId != newPurchaseId ||
                savedExpiryTime != expiryTime && expiryTime != -1L || wasAutoRenewing != autoRenewing
            ) {
                BillingManager.notifyChanged(true)
            }
        }
    }

    override fun shouldRecheck(): Boolean {
        val l = getExpiryTime()
        return l > 0 && System.currentTimeMillis() >= l + 86400000L
    }

    override fun canCheck(): Boolean {
        return !shouldRecheck() && getPurchaseId().length > 24
    }

    override fun getBillingMethod(): Int {
        return StringResourceIds.billing_method_google_play
    }

    suspend fun checkOnce(
        application: Application,
        onSetupFinished: ((c) -> Unit)?,
        onPurchasesUpdated: ((c, (List<EventWrapper>)?) -> Unit)?
    ): BillingClientLifecycle {
        val lifecycle = CheckOnceLifecycle(application, onSetupFinished, onPurchasesUpdated)
        lifecycle.create()
        withContext(Dispatchers.Main) {
            lifecycle.purchases.observeForever(PurchasesListener(lifecycle, this@GoogleBillingHelperImpl))
        }
        return lifecycle
    }

    override fun writeState(editor: Prefs.Editor) {
        super.writeState(editor)
        editor.remove(prefsKey)
    }

    private class CheckOnceLifecycle(
        application: Application,
        private val onConnected: ((c) -> Unit)?,
        private val onPurchases: ((c, (List<EventWrapper>)?) -> Unit)?
    ) : BillingClientLifecycle(application, emptyList(), emptyList()) {

        override fun onPurchasesUpdated(result: c, list: List<EventWrapper>) {
            super.onPurchasesUpdated(result, list)
            onPurchases?.invoke(result, list)
        }

        override fun onBillingSetupFinished(result: c) {
            if (result.没收问号 == 0) {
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
    ) : Consumer<List<EventWrapper>> {
        override fun accept(list: List<EventWrapper>) {
            lifecycle.purchases.removeObserver(this)
            impl.handlePurchases(lifecycle, list)
            lifecycle.destroy()
        }
    }
}
