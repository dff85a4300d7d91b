/*
 * Relays the Weibo SDK's authorization result inside the app as local broadcasts. A valid session
 * sends action "weibo_login_callback" with the access token, uid and refresh token as string
 * extras. A cancel sends "weibo_login_callback_cancel". Errors and invalid sessions send nothing,
 * so a receiver waiting for either action hears nothing back.
 */
package com.dorviria.weimo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

public class AuthListener  implements WbAuthListener {
    /**
     * Used only to get the LocalBroadcastManager instance, so receivers must register through the
     * same app.
     */
    private Context context;

    public AuthListener(Context context){
        this.context = context;
    }

    @Override
    public void onComplete(Oauth2AccessToken token) {
        // A token whose session is not valid falls through without any broadcast.
        if (token.isSessionValid()) {
            String accessToken = token.getAccessToken();
            String uid = token.getUid();
            String refreshToken = token.getRefreshToken();

            Intent intent = new Intent();
            intent.setAction("weibo_login_callback");
            Bundle bundle = new Bundle();
            bundle.putString("token", accessToken);
            bundle.putString("uid", uid);
            bundle.putString("refreshToken", refreshToken);
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void onCancel() {
        Intent intent = new Intent();
        intent.setAction("weibo_login_callback_cancel");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Left empty, so an authorization error produces no broadcast at all.
     */
    @Override
    public void onError(UiError error) {}
}
