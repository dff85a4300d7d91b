package q;

import com.obdara.app.modes.LoginPhone;
import com.obdara.app.modes.TokenBean;
import com.obdara.app.modes.User;
import com.obdara.app.modes.UserInfoBean;
import com.google.gson.JsonObject;

import h7.b_2;

import j7.f_2;
import j7.o_2;
import j7.t_2;
import j7.x_2;

import okhttp3.RequestBody;

/**
 * Each parameter's string key, such as appid or access_token, is the name under which its value is
 * sent to the remote service.
 */
public interface LoginApi {
    //微信
    @f_2("oauth2/access_token")
    b_2<TokenBean> getAccessToken(@t_2("appid") String appid, @t_2("secret") String appSecret,
                                  @t_2("code") String code, @t_2("grant_type") String grant_type);
    @f_2("userinfo")
    b_2<UserInfoBean> getUserInfo(@t_2("access_token") String token, @t_2("openid") String openid);

    //新浪微博
    @f_2("show.json")
    b_2<User> getWeiboUser(@t_2("uid") String uid, @t_2("access_token") String access_token);

    //一键登录
    @o_2("/req/api/server/Onekey/mobileQuery")
    b_2<LoginPhone> queryMobile(@j7.a_2 RequestBody body);

    /**
     * This method names no path in its annotation; the caller supplies the target on each call as
     * requestUrl.
     */
    @o_2
    b_2<JsonObject> postUrl(@x_2 String requestUrl, @j7.a_2 RequestBody body);
}
