// Stand-in for the Tencent YLH (GDT) ad component (its SDK is not served): the splash shows a
// placeholder.
package com.obdara.app.component.ylh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obdara.app.component.SplashAdStandIn;

public class TxAdCommponent {
    public static void loadSplashAd(Context context, ViewGroup container, View skipView, String posId) {
        SplashAdStandIn.show(context, container, "Tencent");
    }
}
