package moe.shizuku.redirectstorage.api;

import moe.shizuku.redirectstorage.UnlockInfo;
import moe.shizuku.redirectstorage.VerifyResult;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The app's licence server. */
public interface LicenseApi {

    @FormUrlEncoded
    @POST("verify")
    Call<VerifyResult> verify(@Field("package_name") String packageName, @Field("product_id") String productId,
                              @Field("purchase_token") String purchaseToken);

    @FormUrlEncoded
    @POST("{path}")
    Call<UnlockInfo> requestUnlock(@Field("package_name") String packageName, @retrofit2.http.Path("path") String path,
                                   @Field("token") String token);

    /** The same request with a code typed in, beside the token of the stored purchase. */
    @FormUrlEncoded
    @POST("{path}")
    Call<UnlockInfo> requestUnlock(@Field("package_name") String packageName, @retrofit2.http.Path("path") String path,
                                   @Field("token") String token, @Field("code") String code);
}
