/*
 * Turns Weibo share results into one local broadcast, "weibo_share_callback", whose int extra
 * "code" is 1 on success, 0 on cancel and the SDK error code on failure.
 */
package com.dorviria.weimo;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WeiboResponse implements WbShareCallback {

    private Context context;

    public WeiboResponse(Context context){
        this.context = context;
    }

    /**
     * Every outcome uses the same action, so receivers tell them apart only by code.
     */
    private void sendMessage(int code) {
        Intent intent = new Intent();
        intent.setAction("weibo_share_callback");
        intent.putExtra("code",code);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onComplete() {
        sendMessage(1);
    }

    @Override
    public void onError(UiError error) {
        sendMessage(error.errorCode);
    }

    @Override
    public void onCancel() {
        sendMessage(0);
    }
}
