// Stand-in for the Weibo SDK's API object. Without the Weibo client and its service, sign-in and
// share go through WbWebActivity, whose activity result carries the answer: a token completes a
// sign-in, anything else cancels it; a share answers with its "errcode" (0 done, 1 cancelled,
// other codes failed), and a result without one is no share answer.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

class WBAPIImpl implements IWBAPI {
    static final int AUTH_REQUEST = 32973;
    static final int SHARE_REQUEST = 32974;

    private final Context context;
    private WbAuthListener authListener;

    WBAPIImpl(Context context) {
        this.context = context;
    }

    @Override
    public void registerApp(Context context, AuthInfo authInfo, SdkListener listener) {
        if (TextUtils.isEmpty(authInfo.getAppKey())) {
            listener.onInitFailure(new IllegalArgumentException("empty app key"));
            return;
        }
        listener.onInitSuccess();
    }

    @Override
    public boolean isWBAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void authorize(Activity activity, WbAuthListener listener) {
        authListener = listener;
        activity.startActivityForResult(new Intent(activity, WbWebActivity.class), AUTH_REQUEST);
    }

    @Override
    public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != AUTH_REQUEST || authListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token")) {
            authListener.onComplete(new Oauth2AccessToken(data.getExtras()));
        } else {
            authListener.onCancel();
        }
    }

    @Override
    public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
        activity.startActivityForResult(new Intent(activity, WbWebActivity.class).putExtra("share", true), SHARE_REQUEST);
    }

    @Override
    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null || !data.hasExtra("errcode")) {
            return;
        }
        int code = data.getIntExtra("errcode", 1);
        if (code == 0) {
            callback.onComplete();
        } else if (code == 1) {
            callback.onCancel();
        } else {
            callback.onError(new UiError(code));
        }
    }
}
