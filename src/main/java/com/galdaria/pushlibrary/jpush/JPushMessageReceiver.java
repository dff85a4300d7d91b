/*
 * Relays JPush alias and tag operation results to in-process listeners as local broadcasts
 * carrying a callback value and a "0" or "1" result string. Check-tag and mobile-number results
 * are only passed to the superclass.
 */
package com.galdaria.pushlibrary.jpush;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushMessage;

public class JPushMessageReceiver extends cn.jpush.android.service.JPushMessageReceiver {
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // Any nonzero error code collapses to 1, so listeners see only success "0" or failure "1";
        // an error code of 5, for example, yields "1".
        int code = jPushMessage.getErrorCode() == 0 ? 0 : 1;
        Intent intent = new Intent();
        // Alias results reuse the tag action, so a receiver can tell them apart only through the
        // callback extra.
        intent.setAction("com.com.jsyh.pushlibrary.jpush.setTag");
        // The callback is read from the static field when the result arrives, not captured when
        // the operation started.
        intent.putExtra("callback", JPush.jsCallback);
        intent.putExtra("result", code + "");
        // LocalBroadcastManager keeps this intent within the app's own process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        int code = jPushMessage.getErrorCode() == 0 ? 0 : 1;
        Intent intent = new Intent();
        intent.setAction("com.com.jsyh.pushlibrary.jpush.setTag");
        intent.putExtra("callback", JPush.jsCallback);
        intent.putExtra("result", code + "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }
}
