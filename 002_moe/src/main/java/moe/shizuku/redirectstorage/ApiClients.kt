package moe.shizuku.redirectstorage

import android.content.Context
import moe.shizuku.redirectstorage.model.AppDetails
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The web services of the online rules: the rules server (the setting rules_api_url points it
 * elsewhere) and the raw files of a custom rules repository on GitHub (github_raw_url).
 */
class ApiClients private constructor() {

    val ruleApi: RuleApi = create(
        AppPrefs.getPreferences().getString("rules_api_url", null) ?: "https://rules.example/")

    val githubApi: GitHubRuleApi = create(
        AppPrefs.getPreferences().getString("github_raw_url", null) ?: "https://raw.githubusercontent.com/")

    interface RuleApi {
        @GET("rules/apps/{packageName}.json")
        suspend fun getRule(@Path("packageName") packageName: String): Response<AppDetails>
    }

    interface GitHubRuleApi {
        @GET("{repoOwner}/{repoName}/{repoBranch}/rules/apps/{packageName}.json")
        suspend fun getRule(@Path("repoOwner") owner: String, @Path("repoName") repo: String,
                            @Path("repoBranch") branch: String, @Path("packageName") packageName: String): Response<AppDetails>
    }

    companion object {

        @Volatile
        private var instance: ApiClients? = null

        @JvmStatic
        fun getInstance(context: Context): ApiClients =
            instance ?: synchronized(this) { instance ?: ApiClients().also { instance = it } }

        private inline fun <reified T> create(url: String): T = Retrofit.Builder().baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create(SRApplication.gson))
            .build().create(T::class.java)
    }
}
