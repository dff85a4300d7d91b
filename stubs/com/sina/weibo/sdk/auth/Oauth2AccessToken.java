// Stand-in for the Weibo SDK's Oauth2AccessToken: the token that an authorization hands back.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String accessToken;
    private final String uid;
    private final String refreshToken;
    private final long expiresTime;

    /**
     * Reads the authorization answer: access_token, uid, refresh_token and expires_in (seconds).
     */
    public Oauth2AccessToken(Bundle values) {
        accessToken = values.getString("access_token");
        uid = values.getString("uid");
        refreshToken = values.getString("refresh_token");
        String expiresIn = values.getString("expires_in", "0");
        expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && expiresTime > System.currentTimeMillis();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUid() {
        return uid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
