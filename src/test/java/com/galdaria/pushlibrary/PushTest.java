/*
 * Drives the two push entry points directly under Robolectric and checks what reaches the rest of
 * the app. The Huawei test feeds raw payloads to the service. It then reads the notifications back
 * through the shadowed NotificationManager and the token through the application's recorded
 * broadcasts. The JPush test registers a local receiver first and sets the static
 * JPush.jsCallback. It then fires alias and tag results and drains the main looper, so the queued
 * local broadcasts are delivered before the assertion.
 */
package com.galdaria.pushlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdaria.pushlibrary.hw.HuaweiPushService;
import com.galdaria.pushlibrary.jpush.JPush;
import com.galdaria.pushlibrary.jpush.JPushMessageReceiver;
import com.huawei.hms.push.RemoteMessage;
import com.obdara.app.activity.MainActivity;
import com.obdara.app.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushMessage;

/** Jobs 23 and 24: Huawei push notifications and token, JPush tag and alias results. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Robolectric's application for the running test, used both to get the notification service
     * and to inspect the broadcasts sent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void huaweiMessagesPostNotificationsAndTokenIsBroadcastToTheApp() {
        HuaweiPushService service = Robolectric.setupService(HuaweiPushService.class);
        service.onMessageReceived(new RemoteMessage("{\"type\":\"1\",\"title\":\"T\",\"content\":\"C\"}"));
        service.onMessageReceived(new RemoteMessage("{\"type\":\"2\",\"title\":\"Page\",\"url\":\"http://127.0.0.1/p\"}"));
        // Malformed JSON and a type 2 message without a url are both expected to post nothing, so
        // of the five messages sent only three notifications come out.
        service.onMessageReceived(new RemoteMessage("not json"));
        service.onMessageReceived(new RemoteMessage("{\"type\":\"2\",\"title\":\"no url\"}"));
        service.onMessageReceived(new RemoteMessage("{\"type\":\"2\",\"title\":\"Page\",\"url\":\"http://127.0.0.1/q\"}"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(3, posted.size());
        // The test expects ids 0, 1 and 2 for the three posted messages in the order sent. The
        // type 1 message opens MainActivity, and the two type 2 messages with a url open
        // WebActivity.
        Notification main = shadowOf(manager).getNotification(0);
        assertEquals("T", main.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(main.contentIntent).getSavedIntent().getComponent().getClassName());
        Intent page = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The page's url and title travel to WebActivity as the url and titleText extras of the
        // saved intent.
        assertEquals("http://127.0.0.1/p", page.getStringExtra("url"));
        assertEquals("Page", page.getStringExtra("titleText"));
        Intent later = shadowOf(shadowOf(manager).getNotification(2).contentIntent).getSavedIntent();
        assertEquals("http://127.0.0.1/q", later.getStringExtra("url"));

        service.onNewToken("token-1");
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The token broadcast is taken as the last one sent, so it must be checked right after
        // onNewToken; it is addressed to the app's own package.
        Intent token = broadcasts.get(broadcasts.size() - 1);
        assertEquals("hw_push_callback", token.getAction());
        assertEquals(app.getPackageName(), token.getPackage());
        assertEquals("token-1", token.getStringExtra("token"));
    }

    @Test
    public void jpushAliasAndTagResultsAreBroadcastWithTheCallback() {
        List<String> results = new ArrayList<>();
        // Registered before any result fires; it records the callback and result extras joined by
        // a space.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra("callback") + " " + intent.getStringExtra("result"));
            }
        }, new IntentFilter("com.com.jsyh.pushlibrary.jpush.setTag"));
        // Both the alias and the tag broadcast carry this static callback name, which is why both
        // entries start with onTag.
        JPush.jsCallback = "onTag";
        JPushMessageReceiver receiver = new JPushMessageReceiver();
        receiver.onAliasOperatorResult(app, new JPushMessage(0));
        // Code 0 comes out as result 0 and the non-zero code as result 1, as the asserted list
        // shows.
        receiver.onTagOperatorResult(app, new JPushMessage(6002));
        // Local broadcasts are delivered through the main looper, so without idling, results would
        // still be empty at the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onTag 0", "onTag 1"), results);
    }
}
