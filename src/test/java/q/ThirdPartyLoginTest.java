/*
 * Robolectric tests of ThirdPartyLogin and Wechat login. The first drives WEIXIN, QQ and SINA
 * logins, with the SINA answers fed back as activity results and checked through local broadcasts.
 * The second runs Wechat.handleLogin against a MockWebServer whose URL replaces
 * AppConfig.wxApiUrl, checks the two requests and the reported user, then passes that user to
 * MainActivity.loginSuccess. setUp saves the config URL and tearDown restores it, so the server's
 * address does not outlive a test.
 */
package q;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obdara.app.activity.MainActivity;
import com.obdara.app.component.LoginListener;
import com.obdara.app.component.wx.Wechat;
import com.obdara.app.fragment.MenuLeftFragmentTest;
import com.obdara.app.ke.R;
import com.obdara.app.modes.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import config.AppConfig;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    private MainActivity activity;
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds the URL that the second test swaps for the mock server's, so tearDown can put it back.
     */
    private String savedApiUrl;

    @Before
    public void setUp() throws Exception {
        MenuLeftFragmentTest.resetSingletons();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Read after the activity is built, so the saved value is the one the app set up.
        savedApiUrl = AppConfig.getInstance(activity).wxApiUrl;
    }

    @After
    public void tearDown() throws Exception {
        AppConfig.getInstance(activity).wxApiUrl = savedApiUrl;
        server.shutdown();
    }

    @Test
    public void wechatQqAndWeiboLogins() throws Exception {
        ThirdPartyLogin login = ThirdPartyLogin.getInstance(activity);
        login.initWechat("wxid", "secret").login(SHARE_MEDIA.WEIXIN);
        // No WeChat app is installed in the test environment, so a WEIXIN login only shows this
        // toast.
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());

        // Nothing is asserted for QQ; the call only has to finish without throwing.
        login.initTencent("qqid", "qqsecret").login(SHARE_MEDIA.QQ);

        List<String> broadcasts = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records action, token and uid; absent extras appear as null, as in the expected
                // cancel entry.
                broadcasts.add(intent.getAction() + ":" + intent.getStringExtra("token") + ":" + intent.getStringExtra("uid"));
            }
        };
        IntentFilter filter = new IntentFilter("weibo_login_callback");
        filter.addAction("weibo_login_callback_cancel");
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
        // The key is set before login(SINA), which starts the authorisation activity for result.
        login.setAppId("weibokey");
        login.login(SHARE_MEDIA.SINA);
        ShadowActivity.IntentForResult auth = shadowOf(activity).getNextStartedActivityForResult();
        Intent answer = new Intent().putExtra("access_token", "tok").putExtra("uid", "u1").putExtra("expires_in", "3600");
        // A token, a uid and a positive expires_in make a valid session, expected to broadcast
        // weibo_login_callback.
        shadowOf(activity).receiveResult(auth.intent, Activity.RESULT_OK, answer);
        login.login(SHARE_MEDIA.SINA);
        // A cancel with no data is expected to give weibo_login_callback_cancel.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // An expired token is no valid session: nothing is broadcast.
        login.login(SHARE_MEDIA.SINA);
        // The same answer is reused with only expires_in set to 0.
        answer.putExtra("expires_in", "0");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
        // Local broadcasts are delivered on the main looper, so it is idled before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two entries, in order: the success, then the cancel; the expired answer adds
        // none.
        assertEquals(List.of("weibo_login_callback:tok:u1", "weibo_login_callback_cancel:null:null"), broadcasts);
    }

    @Test
    public void handleLoginExchangesTheCodeAndReportsTheUser() throws Exception {
        // Responses are served in order: the token exchange first, then the user-info request that
        // uses its openid.
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"AT\",\"openid\":\"OID\"}"));
        server.enqueue(new MockResponse().setBody("{\"nickname\":\"nick\",\"sex\":1,\"headimgurl\":\"http://127.0.0.1/h.png\",\"city\":\"c\",\"unionid\":\"UN\"}"));
        // Set before the Wechat constructor; the token request lands on /sns/oauth2/access_token
        // under this base.
        AppConfig.getInstance(activity).wxApiUrl = server.url("/sns/").toString();
        // The object is discarded, yet the appid query checked below is wxid, so handleLogin
        // relies on what this constructor sets.
        new Wechat(activity, "wxid", "secret");
        // handleLogin answers from another thread, so the test waits on a latch of one.
        CountDownLatch done = new CountDownLatch(1);
        Map<String, Object> reported = new HashMap<>();
        Wechat.handleLogin("CODE", "http://127.0.0.1/fwd", "cb", "", new LoginListener() {
            @Override
            public void loginSuccess(int code, String forword, String callback, SHARE_MEDIA platform, String uid, Map<String, Object> data) {
                reported.putAll(data);
                reported.put("uid", uid);
                done.countDown();
            }

            @Override
            public void loginError(String msg) {
                // Counting down on error too ends the wait at once, and the assertions after it
                // then fail instead of hanging.
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        RecordedRequest token = server.takeRequest();
        // The first recorded request is the code-for-token exchange.
        assertEquals("/sns/oauth2/access_token", token.getRequestUrl().encodedPath());
        assertEquals("CODE", token.getRequestUrl().queryParameter("code"));
        assertEquals("wxid", token.getRequestUrl().queryParameter("appid"));
        // The second request carries the openid returned by the first.
        assertEquals("OID", server.takeRequest().getRequestUrl().queryParameter("openid"));
        assertEquals("OID", reported.get("uid"));
        assertEquals("nick", reported.get("nickname"));
        // A sex of 1 in the JSON is reported as the string 男.
        assertEquals("男", reported.get("sex"));
        assertEquals("AT", reported.get("access_token"));

        // The program's listener hands the user to the page's callback, then opens forword.
        WebView webView = activity.findViewById(R.id.webView);
        // With a callback and no forword, the user goes to the page as a javascript: call of cb
        // that includes the nickname.
        activity.loginSuccess(0, null, "cb", SHARE_MEDIA.WEIXIN, "OID", reported);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:cb("));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("nick"));
        // With forword and no callback, the web view loads the forword URL itself.
        activity.loginSuccess(0, "http://127.0.0.1/fwd", null, SHARE_MEDIA.WEIXIN, "OID", reported);
        assertEquals("http://127.0.0.1/fwd", shadowOf(webView).getLastLoadedUrl());
    }
}
