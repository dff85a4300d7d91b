// Stand-in for the HX ad component (its SDK is not served): the splash shows a placeholder.
package com.obdara.app.component.hx;

import android.app.Activity;
import android.view.ViewGroup;

import com.obdara.app.component.SplashAdStandIn;

public class HXadComponent {
    public static void loadSplashAD(Activity activity, String posId, ViewGroup container) {
        SplashAdStandIn.show(activity, container, "HX");
    }
}
