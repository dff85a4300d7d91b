// Stand-in for the ToBit ad component (its SDK is not served): the splash shows a placeholder.
package com.obdara.app.component.tobit;

import android.app.Activity;
import android.view.ViewGroup;

import com.obdara.app.component.SplashAdStandIn;

public class ToBitCommponent {
    public static void showSplashAdRequest(Activity activity, String posId, ViewGroup container) {
        SplashAdStandIn.show(activity, container, "ToBit");
    }
}
