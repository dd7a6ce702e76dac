package moe.shizuku.redirectstorage.api

import moe.shizuku.redirectstorage.RemoteConfig
import moe.shizuku.redirectstorage.model.AppRecommendationTexts
import moe.shizuku.redirectstorage.model.Result
import moe.shizuku.redirectstorage.model.VerifiedApp
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/** The app's own web API: the texts of the recommendations, and the request to delete crash data. */
interface AppApi {

    @GET("app_recommendation_data.json")
    suspend fun fetchLatest(): Response<AppRecommendationTexts>

    /** token: the install id the crash reports were sent under. */
    @FormUrlEncoded
    @POST("delete_data")
    suspend fun fetchLatest(@Field("token") token: String): Response<Result>
}

/** The app's web API for versions: the latest app and modules, and the apps verified to work. */
interface LatestVersionApi {

    @GET("latest_version.json")
    suspend fun fetch(): Response<RemoteConfig>

    @GET("verified_apps.json")
    suspend fun fetchVerifiedApps(): Response<List<VerifiedApp>>
}
