/*
 * Starts a Weibo SDK OAuth login from an activity and hands the activity result back to the SDK.
 * login registers the app key with a fixed redirect URL and scope list, then authorizes with an
 * AuthListener that broadcasts the outcome. The host activity must pass its onActivityResult
 * arguments to loginResultListener after login, or the SDK never finishes.
 */
package com.dorviria.weimo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

public class WeiboLogin {
    private String appKey;

    private IWBAPI mWBAPI;

    private AuthInfo mAuthInfo;

    public WeiboLogin() {
    }

    public void login(Activity context, String appKey) {
        this.appKey = appKey;
        // TextUtils.isEmpty is true for null and "", so no API is created and loginResultListener
        // later does nothing.
        if (!TextUtils.isEmpty(this.appKey)) {
            mAuthInfo = new AuthInfo(context, this.appKey, "http://sns.whalecloud.com/sina2/callback", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            mWBAPI = WBAPIFactory.createWBAPI(context);
            // The init callbacks are empty and authorize runs right after registration without
            // waiting for them.
            mWBAPI.registerApp(context, mAuthInfo, new SdkListener() {
                @Override
                public void onInitSuccess() {

                }

                @Override
                public void onInitFailure(Exception e) {

                }
            });

            mWBAPI.authorize(context, new AuthListener(context));
        }
    }

    public void loginResultListener(Activity context, int requestCode, int resultCode, Intent data) {
        // mWBAPI stays null until login succeeds in creating it, so early results are ignored.
        if (mWBAPI != null) {
            mWBAPI.authorizeCallback(context, requestCode, resultCode, data);
        }
    }
}
