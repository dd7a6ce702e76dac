package moe.shizuku.redirectstorage.component.submitrule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moe.shizuku.redirectstorage.AppPrefs
import moe.shizuku.redirectstorage.GitHubServiceFactory

class GitHubAuthorizationReceiverActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent?.data
        if (uri != null && uri.toString().startsWith("storage-redirect-client://callback")) {

            GlobalScope.launch {
                try {
                    val code = uri.getQueryParameter("code")
                    // The exchange runs on the IO dispatcher; a null token is thrown as an
                    // exception so it takes the same failure-broadcast path as any other error.
                    val token = withContext(Dispatchers.IO) {
                        GitHubServiceFactory.exchangeToken(code)
                    } ?: throw IllegalArgumentException("Returned token is null.")

                    AppPrefs.preferences.edit().putString("github_token", token).apply()
                    GitHubServiceFactory.client.setOAuth2Token(token)
                    GitHubServiceFactory.enabled = true

                    LocalBroadcastManager.getInstance(applicationContext)
                        .sendBroadcast(Intent("moe.shizuku.redirectstorage.action.GITHUB_AUTHORIZED"))
                } catch (e: Exception) {
                    e.printStackTrace()
                    LocalBroadcastManager.getInstance(applicationContext)
                        .sendBroadcast(Intent("moe.shizuku.redirectstorage.action.GITHUB_AUTHORIZE_FAILED"))
                }
                // Runs after both the success and failure paths, so a matching callback never
                // leaves this activity open.
                finish()
            }
        }
    }
}
