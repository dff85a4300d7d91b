package com.obdara.app.modes;

/** WeChat's oauth2/access_token answer; the whole of it goes to the web page on a "uni" login. */
public class TokenBean {
    private String access_token;
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
