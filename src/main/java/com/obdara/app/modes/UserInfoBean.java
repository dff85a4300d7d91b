package com.obdara.app.modes;

/** WeChat's userinfo answer; Wechat.handleLogin reads it through its JSON. */
public class UserInfoBean {
    private String nickname;
    private int sex;
    private String headimgurl;
    private String city;
    private String unionid;
}
