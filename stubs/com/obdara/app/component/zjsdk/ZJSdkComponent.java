// Stand-in for the ZJ ad component (its SDK is not served): the splash shows a placeholder.
package com.obdara.app.component.zjsdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.obdara.app.component.SplashAdStandIn;

public class ZJSdkComponent {
    public static void zjSplashAd(Activity activity, ViewGroup container, String posId) {
        SplashAdStandIn.show(activity, container, "ZJ");
    }
}
