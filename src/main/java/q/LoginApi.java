/*
 * Retrofit interface for the login HTTP calls: an OAuth token exchange, a user-info lookup, a user
 * lookup by uid, a mobile-number query posted as a body, and a generic POST. Each method returns a
 * Call that the caller must execute or enqueue.
 */
package q;

import com.obdara.app.modes.LoginPhone;
import com.obdara.app.modes.TokenBean;
import com.obdara.app.modes.User;
import com.obdara.app.modes.UserInfoBean;
import com.google.gson.JsonObject;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import okhttp3.RequestBody;

public interface LoginApi {
    //微信
    @GET("oauth2/access_token")
    Call<TokenBean> getAccessToken(@Query("appid") String appid, @Query("secret") String appSecret,
                                  @Query("code") String code, @Query("grant_type") String grant_type);
    @GET("userinfo")
    Call<UserInfoBean> getUserInfo(@Query("access_token") String token, @Query("openid") String openid);

    //新浪微博
    @GET("show.json")
    Call<User> getWeiboUser(@Query("uid") String uid, @Query("access_token") String access_token);

    //一键登录
    @POST("/req/api/server/Onekey/mobileQuery")
    Call<LoginPhone> queryMobile(@Body RequestBody body);

    /**
     * Retrofit resolves requestUrl against the base URL, so an absolute URL here bypasses the base
     * entirely.
     */
    @POST
    Call<JsonObject> postUrl(@Url String requestUrl, @Body RequestBody body);
}
