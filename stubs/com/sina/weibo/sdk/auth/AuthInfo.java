// Stand-in for the Weibo SDK's AuthInfo (the served SDK needs an Android ARM native library):
// the app key, redirect URL and scope of an authorization.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;

    /**
     * The redirect URL and scope belong to Weibo's own sign-in page, which the stand-in has not.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
