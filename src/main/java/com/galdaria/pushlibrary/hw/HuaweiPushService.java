/*
 * Turns incoming HMS data messages into local notifications and passes new device tokens on as a
 * broadcast limited to this app's package. onMessageReceived parses the data payload as JSON and
 * picks a tap target by "type". It may hand the content to speech synthesis, then posts a
 * notification whose id comes from a per-instance counter.
 */
package com.galdaria.pushlibrary.hw;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.galdaria.pushlibrary.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为推送服务
 */
public class HuaweiPushService extends HmsMessageService {


    /**
     * Incremented after each posted notification so that successive messages get distinct ids
     * instead of replacing one another; starts again at 0 whenever the service instance is
     * recreated.
     */
    private int notifyId = 0;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            JSONObject jsonObject = new JSONObject(message.getData());
            // A missing "type" defaults to "1", so such payloads open the main page; values other
            // than "1" or "2" leave pendingIntent null.
            String type = jsonObject.has("type") ? jsonObject.getString("type") : "1";
            String title = jsonObject.has("title") ? jsonObject.getString("title") : "";
            String content = jsonObject.has("content") ? jsonObject.getString("content") : "";
            String sound = jsonObject.has("sound") ? jsonObject.getString("sound") : "";
            PendingIntent pendingIntent = null;
            if (type.equals("1")) {     //跳转到主页面
                Intent resultIntent = PushUtils.intentMainActivity(this);
                pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
            } else if (type.equals("2")) {      //跳转到Url页面
                // "url" is read with getString, so a type "2" payload without it throws
                // JSONException and no notification is posted.
                Intent resultIntent = PushUtils.intentUrlActivity(this, title, jsonObject.getString("url"));
                // One pending intent per notification id, updated with this url.
                pendingIntent = PendingIntent.getActivity(this, notifyId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if (PushUtils.isOpen && !TextUtils.isEmpty(content)) {       //进行语音合成
                PushUtils.startSynthesis(this, content);
            }
            PushUtils.createNotification(this, pendingIntent, notifyId, title, content, sound);
            notifyId++;
        } catch (JSONException e) {
            // A malformed payload skips both the notification and the counter increment, but the
            // superclass call below still runs.
            e.printStackTrace();
        }
        super.onMessageReceived(message);
    }


    @Override
    public void onNewToken(String token) {     //此处token为DeviceToken
        if (!TextUtils.isEmpty(token)) {
            Intent intent = new Intent();
            intent.setAction("hw_push_callback");
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage(getPackageName());
            intent.putExtra("token", token);
            sendBroadcast(intent);
        }
        super.onNewToken(token);
    }
}
