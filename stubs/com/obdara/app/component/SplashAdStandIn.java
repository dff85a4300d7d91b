// Shared part of the splash-ad component stand-ins (HX, Tencent YLH, ZJ, AdSet, ToBit), whose SDKs
// are not served: shows a plain placeholder in the splash container and, when it ends, posts
// "splashaddismiss" as the real components do.
package com.obdara.app.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdara.app.modes.EventBusMessage;

import org.greenrobot.eventbus.EventBus;

public class SplashAdStandIn {
    public static final long SHOW_MILLIS = 3000;

    public static void show(Context context, ViewGroup container, String provider) {
        TextView view = new TextView(context);
        view.setText(provider + " splash ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.LTGRAY);
        container.removeAllViews();
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            container.removeView(view);
            EventBus.getDefault().post(EventBusMessage.Factory.factory("splashaddismiss"));
        }, SHOW_MILLIS);
    }
}
