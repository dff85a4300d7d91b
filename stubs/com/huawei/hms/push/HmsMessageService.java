/*
 * Stand-in for the HMS push SDK's message service (not served): the base of the app's push
 * service. Messages and tokens come from the HMS push client, which is not on these machines.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
