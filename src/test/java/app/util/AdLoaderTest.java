/*
 * Robolectric tests that run AdLoader, HongbaoFetcher and ReportService against an AdBackend and
 * check the bus messages and requests they cause. Each test gets a fresh backend and a started
 * plain Activity, and the backend is closed afterwards.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.obdara.app.modes.Threeparty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import constants.Constants;

/** Third-party ad load, red packet and ad reports against the backend. */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    private AdBackend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = new AdBackend();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    @Test
    public void postsThreeAdForA200AnswerAndReportsIt() {
        // A 200 answer with datas: the test expects threeAd carrying ad_pic, a red packet request
        // with the app code and one click report for each look_call entry.
        backend.answers.put("/ad/threeparty", "{\"code\":\"200\",\"datas\":{\"ad_pic\":\"p\",\"ad_delay_time\":\"3000\",\"redpacket_id\":\"r1\",\"look_call\":[\"c1\",\"c2\"]}}");
        new AdLoader(activity);
        AdBackend.waitFor(() -> backend.message("threeAd") != null);
        assertEquals("p", ((Threeparty) backend.message("threeAd").getModel()).getAd_pic());
        AdBackend.waitFor(() -> backend.requested("/ad/redpacket?code=" + Constants.appCode)
                && backend.requested("/ad/click?sid=c1") && backend.requested("/ad/click?sid=c2"));
        assertNull(backend.message("adError"));
    }

    @Test
    public void postsAdErrorOtherwise() {
        // A non-200 code must give adError and no threeAd.
        backend.answers.put("/ad/threeparty", "{\"code\":\"500\"}");
        new AdLoader(activity);
        AdBackend.waitFor(() -> backend.message("adError") != null);
        assertNull(backend.message("threeAd"));
    }

    @Test
    public void hongbaoIsStoredAndPosted() {
        // Cleared first because the static could still hold an earlier test's value, and the
        // assertion would then pass without a fetch.
        Constants.hongbaoMode = null;
        backend.answers.put("/ad/hongbao", "{\"code\":\"200\",\"msg\":\"ok\"}");
        new HongbaoFetcher(activity, false);
        AdBackend.waitFor(() -> backend.message("hongbao") != null);
        assertEquals("ok", Constants.hongbaoMode.getMsg());
    }

    @Test
    public void adShowIsReported() {
        new ReportService(activity).reportAdShow("s9");
        AdBackend.waitFor(() -> backend.requested("/ad/show?sid=s9"));
    }
}
