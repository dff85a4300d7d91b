/*
 * Checks AdMethod's static ad calls on a plain AppCompatActivity after initAd. Each load is
 * followed by an idle, so the SDK's callbacks have run on the main looper before the matching show
 * call. A reward ends in JavaScript evaluated on the given WebView. The interaction and
 * full-screen shows each add one view to the content frame.
 */
package com.obdara.app.component.csj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CSJ ads over the Pangle stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdMethodTest {
    private AppCompatActivity activity;
    private ViewGroup content;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The activity's content frame, whose child count shows whether an ad view was added.
        content = activity.findViewById(android.R.id.content);
        AdMethod.initAd(activity, "5000001", "App");
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardArrivalRunsThePageCallbackWithOne() {
        WebView webView = new WebView(activity);
        AdMethod.loadRewardVideoAd(activity, "901", "user", "", webView, "onReward");
        idle();
        AdMethod.showRewardVideoAd(activity);
        idle();
        assertEquals("onReward(\"1\")", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void interactionAndFullScreenAdsShowOnce() {
        AdMethod.loadInteractionExpressAd(activity, "902");
        AdMethod.loadFullScreenVideoAd(activity, "903");
        idle();
        // Counted after the loads have completed, so only the show calls change it.
        int before = content.getChildCount();
        AdMethod.showFullScreenVideoAd(activity);
        // A second show of the same ad adds nothing, so one view is added for two calls.
        AdMethod.showFullScreenVideoAd(activity);
        assertEquals(before + 1, content.getChildCount());
        AdMethod.showFullVoideoAd(activity);
        // showFullVoideoAd likewise adds a view on the first call and nothing on the second, for
        // two views in all.
        AdMethod.showFullVoideoAd(activity);
        assertEquals(before + 2, content.getChildCount());
    }
}
