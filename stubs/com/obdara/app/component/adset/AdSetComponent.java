// Stand-in for the AdSet ad component (its SDK is not served): the splash shows a placeholder.
package com.obdara.app.component.adset;

import android.app.Activity;
import android.view.ViewGroup;

import com.obdara.app.component.SplashAdStandIn;

public class AdSetComponent {
    public static void loadSplashAd(Activity activity, ViewGroup container, String posId) {
        SplashAdStandIn.show(activity, container, "AdSet");
    }
}
