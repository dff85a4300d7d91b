/*
 * Holds per-platform login components behind one shared instance. initTencent and initWechat build
 * them from the context captured by the first getInstance call, the setters store credentials, and
 * login dispatches by platform. The QQ path reads appId and appSecret and casts the context to
 * LoginListener, so those setters and initTencent must run first. SINA casts the context to
 * Activity, and WEIXIN skips silently without initWechat.
 */
package q;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obdara.app.component.LoginListener;
import com.dorviria.weimo.WeiboLogin;
import com.obdara.app.component.qq.TencentComponent;
import com.obdara.app.component.wx.Wechat;
import com.obdara.app.modes.SHARE_MEDIA;

public class ThirdPartyLogin {
    private static ThirdPartyLogin instance;
    private String appId, appSecret, redirectUrl, scope;
    private final Context context;

    Wechat wechatComponent;
    TencentComponent tencentComponent;
    public final WeiboLogin weiboLogin = new WeiboLogin();

    public ThirdPartyLogin(Context context) {
        this.context = context;
    }

    /**
     * Unlike ShareManager, the context is fixed by the first call, and contexts passed later are
     * ignored.
     */
    public static ThirdPartyLogin getInstance(Context context) {
        if (instance == null) {
            instance = new ThirdPartyLogin(context);
        }
        return instance;
    }

    /**
     * An empty appId or appSecret builds no component and returns null instead of the instance.
     */
    public ThirdPartyLogin initTencent(String appId, String appSecret) {
        if (appId.equals("") || appSecret.equals(""))
            return null;
        tencentComponent = new TencentComponent(context, appId);
        return instance;
    }

    public ThirdPartyLogin setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        if (TextUtils.isEmpty(redirectUrl)) return null;
        return instance;
    }

    public ThirdPartyLogin initWechat(String appId, String appSecret) {
        wechatComponent = new Wechat(context, appId, appSecret);
        return instance;
    }

    /**
     * Platforms not listed here, such as QZONE or COPY, fall through and do nothing.
     */
    public void login(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
                tencentComponent.qqLogin(context, appId, appSecret, (LoginListener) context);
                break;
            case SINA:
                weiboLogin.login((Activity) context, appId);
                break;
            case WEIXIN:
                if (wechatComponent != null) {
                    wechatComponent.login();
                }
                break;
        }
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
