// Part of the Pangle (CSJ) ad SDK stand-in: the plain view every placeholder ad shows.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class PlaceholderAd {
    static TextView view(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }

    /**
     * Lays the ad over the activity's content; a tap closes it and runs onClose.
     */
    static void show(Activity activity, String text, Runnable onClose) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View view = view(activity, text);
        view.setOnClickListener(v -> {
            content.removeView(v);
            if (onClose != null) {
                onClose.run();
            }
        });
        content.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
