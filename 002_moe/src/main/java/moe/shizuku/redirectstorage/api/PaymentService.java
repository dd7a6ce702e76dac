/*
 * Declares Retrofit calls for unlocking the app, each returning a Call. One GET fetches price info
 * as an AlipayInfo body. A redeem code is checked with GET and registered with POST on the same
 * path, and both return a Result body.
 */
package moe.shizuku.redirectstorage.api;

import moe.shizuku.redirectstorage.model.AlipayInfo;
import moe.shizuku.redirectstorage.model.Result;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PaymentService {

    @GET("v1/purchases/moe.shizuku.redirectstorage/unlock/alipay")
    Call<AlipayInfo> getAlipayPrice();

    @GET("v1/purchases/moe.shizuku.redirectstorage/unlock/redeem/{token}")
    Call<Result> verifyRedeemCode(
            @Path("token") String token);

    @POST("v1/purchases/moe.shizuku.redirectstorage/unlock/redeem/{token}")
    Call<Result> registerRedeemCode(
            @Path("token") String token);
}
