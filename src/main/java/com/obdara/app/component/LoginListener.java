package com.obdara.app.component;

import com.obdara.app.modes.SHARE_MEDIA;

import java.util.Map;

/**
 * The answer of a third-party login. uid is the platform's user id (openid), or the login type
 * when only the authorization is asked for.
 */
public interface LoginListener {
    void loginSuccess(int code, String forword, String callback, SHARE_MEDIA platform, String uid, Map<String, Object> data);

    void loginError(String msg);
}
