/*
 * Serves the push receivers with the intents a notification opens, one notification per call, and
 * speech. The channel a notification uses depends on whether a sound is given. The speech engine
 * is made once and kept in a static field for later messages.
 */
package com.galdaria.pushlibrary;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.obdara.app.activity.MainActivity;
import com.obdara.app.activity.WebActivity;
import com.obdara.app.ke.R;

/**
 * What the push services show: the pages a notification opens, the notification, and, while
 * isOpen, the message read aloud.
 */
public class PushUtils {
    /** 推送内容语音播报 */
    public static boolean isOpen = false;
    private static TextToSpeech speech;

    public static Intent intentMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP brings a running MainActivity forward and drops the screens above it; NEW_TASK
        // lets a receiver's context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent intentUrlActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("titleText", title);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void startSynthesis(Context context, String content) {
        if (speech != null) {
            // Queued after any text that is still being spoken.
            speech.speak(content, TextToSpeech.QUEUE_ADD, null, null);
            return;
        }
        // The application context lets the engine outlive the caller; the first text is spoken
        // only once initialization reports success.
        speech = new TextToSpeech(context.getApplicationContext(), status -> {
            if (status == TextToSpeech.SUCCESS) {
                speech.speak(content, TextToSpeech.QUEUE_ADD, null, null);
            }
        });
    }

    /** A non-empty sound plays the default sound. */
    public static void createNotification(Context context, PendingIntent pendingIntent, int id, String title, String content, String sound) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Silent and sounding notifications use separate channels: an empty or null sound gives
        // "push_silent" with low importance, and anything else gives "push" with default
        // importance.
        String channelId = TextUtils.isEmpty(sound) ? "push_silent" : "push";
        // Channels exist from Android 8 on. Creating a channel whose id already exists keeps its
        // settings, so its importance is fixed by the first call for that id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, context.getString(R.string.app_name),
                    TextUtils.isEmpty(sound) ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        if (!TextUtils.isEmpty(sound)) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        manager.notify(id, builder.build());
    }
}
