/*
 * Answers license questions by reading Prefs2 values and runs a suspending license check.
 * checkLicense stores the current time under a fixed key. If the stored time was more than a day
 * ahead, it first rewrites every Prefs2 task state and refreshes. It then starts the Play billing
 * check, which runs only when the Play Store is enabled, followed by redeem and Alipay checks.
 */
package moe.shizuku.redirectstorage

import rikka.internal.billingclient.app.GoogleBillingHelperImpl

object ProLicense {

    @JvmStatic
    fun isProUnlocked(): Boolean {
        // Returns true only when the first cached flag is set and the second is not; an unset flag
        // counts as false.
        return getCachedFlag(true) && !getCachedFlag(false)
    }

    @JvmStatic
    fun isNotLicensed(): Boolean {
        // A null state counts as not licensed, so only an explicit false returns false.
        return Prefs2.licenseState.value.value != false
    }

    @JvmStatic
    fun hasLastCheckTime(): Boolean {
        return Prefs2.lastCheckTime.value.let { it != null && it > 0 }
    }

    @JvmStatic
    fun getLastCheckTime(): Long {
        return Prefs2.lastCheckTime.value ?: -1L
    }

    @JvmStatic
    fun isBeforeCutoff(): Boolean {
        return getLastCheckTime() == Prefs2.cutoff.version && 1_640_995_200_000L > Prefs2.cutoff.time
    }

    @JvmStatic
    fun getCachedFlag(flag: Boolean): Boolean {
        Prefs2.tasks
        return if (flag) {
            Prefs2.cachedFlagA.value ?: false
        } else {
            Prefs2.cachedFlagB.value ?: false
        }
    }

    suspend fun checkLicense(app: SRApplication) {
        // 读取上次检查时间
        val last = Prefs2.store.getLong("kLNrZh1Lj7LQ7Ok7")
        val now = System.currentTimeMillis()
        val editor = Prefs2.store.edit()
        var changed = false
        // Zero means no earlier run. For example, a stored time of now plus 90,000,000 ms exceeds
        // the one-day margin of 86,400,000 ms.
        if (last != 0L && last > now + 86_400_000L) {
            // 上次检查时间比当前时间晚一天以上：将所有条目写入 editor，之后刷新
            Prefs2.tasks.forEach {
                it.writeState(editor)
            }
            changed = true
        }
        // The new time is stored whether or not states were rewritten, so the next run compares
        // against this call.
        editor.putLong("kLNrZh1Lj7LQ7Ok7", now)
        editor.apply()
        if (changed) {
            Prefs2.refresh()
        }
        // 检查 Play 商店是否已启用
        val playServiceAvailable = try {
            val info = app.packageManager.getApplicationInfo("com.android.vending", 0)
            info.enabled
        } catch (t: Throwable) {
            false
        }
        if (playServiceAvailable) {
            val helper = ServiceLocator.billing.value
            val ctx = AppContext.get()
            helper.checkOnce(ctx, null, null)
        }
        val tr = ServiceLocator.redeem.value
        tr.flush()
        ServiceLocator.getAlipay().checkUnlock()
    }

    external fun 嗡嗡嗡(code: Int, arg: Any?)
}
