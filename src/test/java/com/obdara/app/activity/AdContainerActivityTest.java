/*
 * Launches AdContainerActivity with a video_type extra and a fixed ad_json, idling the main looper
 * so that the activity's fragment work completes. Each type from 1 to 7 must add a fragment tagged
 * csj_video once the feature flags are on and the ad SDK is initialised. Any other type shows a
 * toast and finishes.
 */
package com.obdara.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obdara.app.component.csj.AdMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import config.AppConfig;

/** The ad container shows the content page of each video_type. */
@RunWith(RobolectricTestRunner.class)
public class AdContainerActivityTest {
    private AdContainerActivity launch(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdContainerActivity.class)
                .putExtra("video_type", type)
                .putExtra("ad_json", "{\"id\":7,\"index\":2,\"defaultUnlock\":1,\"lockSet\":2}");
        AdContainerActivity activity = Robolectric.buildActivity(AdContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void eachVideoTypeShowsItsPage() {
        // Clears the AppConfig singleton so the flags below land on a fresh instance that
        // getInstance hands to each launched activity.
        ReflectionHelpers.setStaticField(AppConfig.class, "instance", null);
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.djxEnabled = true;
        config.novEnabled = true;
        config.csjDpEnabled = true;
        // Initialised once before the loop; each launch then builds a new activity on the same
        // config.
        AdMethod.initAd(RuntimeEnvironment.getApplication(), "5000001", "App");
        for (int type = 1; type <= 7; type++) {
            // Only the fragment's presence under the csj_video tag is checked, not which page it
            // is.
            assertNotNull("type " + type, launch(String.valueOf(type)).getSupportFragmentManager().findFragmentByTag("csj_video"));
        }
    }

    @Test
    public void unknownTypeToastsAndFinishes() {
        AdContainerActivity activity = launch("99");
        // Expects the exact toast text and that finish was called on the activity.
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
