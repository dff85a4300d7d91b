/*
 * Starts MainActivity under Robolectric with an AdBackend that supplies the config and the ad
 * answers. It then drives the splash fragment tagged "splash" through each of its paths: the plain
 * countdown, skip, own and third-party image ads, the local ad, guide pages, the agreement dialog,
 * a CSJ splash and the ready timeout. Each test sets the config before launch. Time moves forward
 * by idling the paused main looper, while messages and requests reaching the backend are awaited
 * with AdBackend.waitFor. The splash counts as dismissed once the fragment manager no longer holds
 * its tag, and tearDown destroys any built activity before closing the backend.
 */
package com.obdara.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdara.app.activity.MainActivity;
import com.obdara.app.activity.WebActivity;
import com.obdara.app.component.csj.AdMethod;
import com.obdara.app.ke.R;
import com.obdara.app.views.GuideViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.util.AdBackend;
import app.util.SpUtils;
import config.AppConfig;

/** The splash over MainActivity, with the ad backend on a MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class SplashFragmentTest {
    /**
     * Application context, used for string resources and for the values stored through SpUtils.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private AdBackend backend;
    /**
     * The backend's own config object; tests change it before launch to choose the splash path.
     */
    private AppConfig config;
    /**
     * Null until launch, so tearDown only destroys an activity that was actually built.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Looked up again after recreate, because the recreated activity holds a new fragment.
     */
    private SplashFragment splash;

    @Before
    public void setUp() throws Exception {
        // A new backend for each test, so every test starts from its own config and answers.
        backend = new AdBackend();
        config = backend.config;
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        backend.close();
    }

    private void launch() {
        // setup takes the activity through create, start and resume; the zero-length idle then
        // runs what is due on the main looper so the splash can be found by its tag.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(Duration.ZERO);
        splash = (SplashFragment) controller.get().getSupportFragmentManager().findFragmentByTag("splash");
    }

    private void idle(Duration duration) {
        // idleFor advances the paused looper's clock by the duration and runs every task that
        // falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The countdown starts a little after launch: each wait of whole seconds gets 200 ms more. */
    private void seconds(int n) {
        // For example, seconds(2) idles for 2200 ms.
        idle(Duration.ofMillis(n * 1000L + 200));
    }

    private <T extends View> T view(int id) {
        return splash.getView().findViewById(id);
    }

    private String skipText() {
        return ((TextView) view(R.id.btnSkip)).getText().toString();
    }

    /**
     * Idles once first, so a pending removal of the fragment runs before the tag is checked.
     */
    private boolean dismissed() {
        idle(Duration.ZERO);
        return controller.get().getSupportFragmentManager().findFragmentByTag("splash") == null;
    }

    /**
     * For example, label(3) is "3s" followed by the splash_skip_text string.
     */
    private String label(int seconds) {
        return seconds + "s" + app.getString(R.string.splash_skip_text);
    }

    @Test
    public void withAdsOffCountsDownOnSkipButtonAndDismisses() {
        config.adEnabled = false;
        launch();
        // Reports the main page ready, so only the countdown decides when this splash ends.
        controller.get().onPageLoaded();
        // Recreated, the splash starts again; the destroyed one's countdown stops.
        controller.recreate();
        idle(Duration.ZERO);
        splash = (SplashFragment) controller.get().getSupportFragmentManager().findFragmentByTag("splash");
        assertEquals(View.VISIBLE, view(R.id.btnSkip).getVisibility());
        assertEquals(label(3), skipText());
        // After 1200 ms the label reads 2s; a further 2200 ms runs the countdown out and the
        // splash goes.
        seconds(1);
        assertEquals(label(2), skipText());
        seconds(2);
        assertTrue(dismissed());
    }

    @Test
    public void skipDismisses() {
        config.adEnabled = false;
        launch();
        view(R.id.btnSkip).performClick();
        assertTrue(dismissed());
    }

    @Test
    public void ownAdImageShowsForTheLongerOfSplashAndAdTime() throws Exception {
        // Marks the cache directory as mounted storage so the stored ad file in it can be used.
        ShadowEnvironment.setExternalStorageState(app.getExternalCacheDir(), Environment.MEDIA_MOUNTED);
        File file = new File(app.getExternalCacheDir(), "ad.png");
        // An empty file is enough, because the test only checks that the image view becomes
        // visible.
        new FileOutputStream(file).close();
        // With advName naming an existing file, the ad can show without a download.
        SpUtils.put(app, "advName", file.getPath());
        // ad_delay_time 5000 against the three-second countdown seen with ads off: the label shows
        // 5s, the longer of the two.
        backend.answers.put("/ad/adve", "{\"code\":\"200\",\"datas\":{\"ad_pic\":\"http://127.0.0.1/ad.png\",\"ad_url\":\"http://127.0.0.1/landing\",\"is_video\":0,\"ad_delay_time\":5000}}");
        launch();
        AdBackend.waitFor(() -> view(R.id.ivAdvertisement).getVisibility() == View.VISIBLE);
        assertEquals(label(5), skipText());
    }

    @Test
    public void ownAdNotYetDownloadedIsFetchedAfterTheSplash() {
        // The picture URL points at the backend's /files/new.png, which advName does not name yet.
        backend.answers.put("/ad/adve", "{\"code\":\"200\",\"datas\":{\"ad_pic\":\"" + backend.server.url("/files/new.png")
                + "\",\"is_video\":0,\"ad_delay_time\":1000}}");
        backend.answers.put("/files/new.png", "png");
        launch();
        controller.get().onPageLoaded();
        // Waits for the backend to record the bslAd message and then checks that its flag2 is 1.
        AdBackend.waitFor(() -> backend.message("bslAd") != null);
        assertEquals(1, backend.message("bslAd").flag2);
        // Four idled seconds run the countdown out; the download finishes afterwards, and advName
        // then ends with new.png.
        seconds(4);
        assertTrue(dismissed());
        AdBackend.waitFor(() -> ((String) SpUtils.get(app, "advName", "")).endsWith("new.png"));

        // Next start the file is there, but storage is not mounted: the splash still ends.
        controller.destroy();
        // Cleared so that the wait below sees the bslAd message of the second start, not the one
        // from the first.
        backend.messages.clear();
        launch();
        controller.get().onPageLoaded();
        AdBackend.waitFor(() -> backend.message("bslAd") != null);
        seconds(4);
        assertTrue(dismissed());
    }

    @Test
    public void localAdShowsWhenTheBackendHasNoAd() {
        // Turns the local ad on with the image "place", for when the backend gives no ad.
        config.localAdEnabled = true;
        config.localAdImage = "place";
        // A stored ad that can't be read is passed over.
        SpUtils.put(app, "advObject", "AAAA");
        launch();
        // The adError message is awaited before the local image is expected to be visible.
        AdBackend.waitFor(() -> backend.message("adError") != null);
        assertEquals(View.VISIBLE, view(R.id.ivAdvertisement).getVisibility());
        // The local ad keeps the three-second countdown.
        assertEquals(label(3), skipText());
    }

    @Test
    public void thirdPartyAdTimeIsParsedAndItsClickOpensWebActivity() {
        // ad_delay_time is the string "4000" here rather than a number, and it still gives a 4s
        // label.
        backend.answers.put("/ad/threeparty", "{\"code\":\"200\",\"datas\":{\"ad_pic\":\"http://127.0.0.1/x.png\",\"ad_url\":\"http://127.0.0.1/landing\",\"ad_delay_time\":\"4000\"}}");
        launch();
        AdBackend.waitFor(() -> view(R.id.ivAdvertisement).getVisibility() == View.VISIBLE);
        assertEquals(label(4), skipText());
        view(R.id.ivAdvertisement).performClick();
        // The click starts WebActivity with ad_url as its url extra, the backend records clickAd,
        // and the splash ends.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/landing", next.getStringExtra("url"));
        assertNotNull(backend.message("clickAd"));
        assertTrue(dismissed());
    }

    @Test
    public void guidePagesOnFirstLaunchDismissOnSwipePastTheLast() {
        // Network ads are off and guides are on with two entries; isfirst has not been stored yet,
        // so this launch shows the pager.
        config.networkAdEnabled = false;
        config.guideEnabled = true;
        config.guideImages = new Gson().fromJson("{\"item\":[\"place\",\"video\"]}", AppConfig.GuideImages.class);
        launch();
        GuideViewPager pager = view(R.id.page);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        // Moves to the last page so that the swipe goes past the end.
        pager.setCurrentItem(1);
        long t = SystemClock.uptimeMillis();
        // A right-to-left swipe of 500 px within 100 ms, from x 600 to x 100 on the same row.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 400, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(dismissed());
    }

    @Test
    public void agreementHoldsTheAdsUntilAgreedAndDisagreeEndsTheApp() {
        config.agreementEnabled = true;
        launch();
        assertEquals(View.VISIBLE, view(R.id.splashImage).getVisibility());
        // Fifteen seconds pass without a choice: the splash is still there and no own-ad request
        // has been sent.
        seconds(15);
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("splash"));
        assertFalse(backend.requested("/ad/adve"));
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.confirm_sure).performClick();
        // Agreeing stores isAllow as "1", and only then does the own-ad request go out.
        assertEquals("1", SpUtils.get(app, "isAllow", "0"));
        AdBackend.waitFor(() -> backend.requested("/ad/adve"));

        controller.destroy();
        // Resetting isAllow to "0" makes the next launch show the agreement again.
        SpUtils.put(app, "isAllow", "0");
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_cancel).performClick();
        // Disagreeing kills the app's own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void csjSplashEndsInSplashaddismiss() {
        config.networkAdEnabled = false;
        config.csjAdEnabled = true;
        config.csjSplashEnabled = true;
        // Provider 1 together with the CSJ switches puts exactly one view into splash_container.
        config.splashAdProvider = 1;
        // The CSJ SDK is initialised with the csjad_app_id string before the activity starts.
        AdMethod.initAd(app, app.getString(R.string.csjad_app_id), "App");
        launch();
        ViewGroup container = view(R.id.splash_container);
        assertEquals(1, container.getChildCount());
        seconds(5);
        // After five seconds the backend holds a splashaddismiss message and the splash is gone.
        assertNotNull(backend.message("splashaddismiss"));
        assertTrue(dismissed());
    }

    @Test
    public void timeoutDismissesWhenTheMainPageNeverReportsReady() {
        config.adEnabled = false;
        // A one-second splashTimeout with no onPageLoaded call: the countdown ends, but the splash
        // stays until the timeout removes it.
        config.splashTimeout = 1;
        launch();
        seconds(3);
        // Once the countdown is over, the label is the skip text with no seconds in front.
        assertEquals(app.getString(R.string.splash_skip_text), skipText());
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("splash"));
        AdBackend.waitFor(this::dismissed);
    }

    /** Rules: the first-launch flag ("isfirst"), and an empty guide list. */
    @Test
    public void guidesOnlyOnTheFirstLaunchOfAVersionAndNoneWhenTheListIsEmpty() {
        config.networkAdEnabled = false;
        config.guideEnabled = true;
        // With an empty item list the splash ends at once, yet isfirst is still stored as 1.
        config.guideImages = new Gson().fromJson("{\"item\":[]}", AppConfig.GuideImages.class);
        launch();
        assertTrue(dismissed());
        assertEquals(1, (int) SpUtils.get(app, "isfirst", 0));
        controller.destroy();
        // Now there is a guide entry, but isfirst is already 1, so no guides show and the splash
        // ends.
        config.guideImages = new Gson().fromJson("{\"item\":[\"place\"]}", AppConfig.GuideImages.class);
        launch();
        assertTrue(dismissed());
        // Resetting isfirst to 0 makes the next launch a first launch again, and the guide pager
        // is visible.
        SpUtils.put(app, "isfirst", 0);
        controller.destroy();
        launch();
        assertEquals(View.VISIBLE, view(R.id.page).getVisibility());
    }
}
