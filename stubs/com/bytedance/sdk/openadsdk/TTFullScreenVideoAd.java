// Stand-in for the Pangle (CSJ) ad SDK's TTFullScreenVideoAd: shows a placeholder over the activity.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    public void showFullScreenVideoAd(Activity activity) {
        PlaceholderAd.show(activity, "Full-screen ad", null);
    }
}
