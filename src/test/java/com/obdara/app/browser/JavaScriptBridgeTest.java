/*
 * Exercises the object that a WebView exposes as window.app. Each test launches MainActivity on a
 * web page, fetches the registered bridge from the shadowed WebView and calls one bridge method.
 * It then plays the outside party, such as a login or share activity result or a mock backend
 * reply. Answers are read from the URLs the WebView loaded, where javascript: URLs carry callback
 * calls, or from evaluated JavaScript for reward ads.
 */
package com.obdara.app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.huawei.hms.ml.scan.HmsScan;
import com.obdara.app.PageTestSupport;
import com.obdara.app.activity.AdContainerActivity;
import com.obdara.app.activity.MainActivity;
import com.obdara.app.component.csj.AdMethod;
import com.obdara.app.fragment.MenuLeftFragmentTest;
import com.obdara.app.ke.R;
import com.obdara.app.ke.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import util.SignUtils;

/** What a web page asks through window.app, and the answers that reach the page. */
@Config(shadows = JavaScriptBridgeTest.RecordingWebView.class)
public class JavaScriptBridgeTest extends PageTestSupport {
    /** Keeps every URL the WebView loads: a login loads the callback, then forword. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Appended on each loadUrl; assertLogin reads the second-to-last entry, which
         * getLastLoadedUrl alone cannot give.
         */
        final List<String> urls = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            // super is still called so that getLastLoadedUrl keeps working alongside this list.
            urls.add(url);
            super.loadUrl(url, headers);
        }
    }

    private MainActivity activity;
    private WebView webView;
    private JavaScriptBridge app;

    @Before
    public void openPage() throws Exception {
        // Called before launch, as ScanMethodTest also does, so MainActivity starts from the state
        // that helper sets up.
        MenuLeftFragmentTest.resetSingletons();
        // Page type 0 opens the URL as a web page, whose WebView carries the bridge under the name
        // app.
        activity = launch(0, "http://127.0.0.1/page.html");
        webView = page().getView().findViewById(R.id.webView);
        app = (JavaScriptBridge) shadowOf(webView).getJavascriptInterface("app");
    }

    /** What the page kept outlives the activity: later tests start without it. */
    @After
    public void forget() {
        // These static fields outlive the activity; left set, a later test could receive a
        // callback that was stored by this one.
        MainActivity.loginForword = MainActivity.loginCallback = MainActivity.scanCallback = null;
    }

    private String last() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private void assertLogin(String callback, String user, String forword) throws Exception {
        List<String> urls = ((RecordingWebView) Shadow.extract(webView)).urls;
        // The forword URL is loaded last, so once it appears, the callback's javascript: URL is
        // the entry just before it.
        waitFor(() -> forword.equals(last()));
        String js = urls.get(urls.size() - 2);
        // The callback URL must call the named function and include the user value taken from the
        // login answer.
        assertTrue(js, js.startsWith("javascript:" + callback + "(") && js.contains(user));
    }

    @Test
    public void login() throws Exception {
        // Token and user info replies for the WeChat login; wxApiUrl then points the app at the
        // mock server's /sns/ prefix.
        replies.put("/sns/oauth2/access_token", "{\"access_token\":\"AT\",\"openid\":\"OID\"}");
        replies.put("/sns/userinfo", "{\"nickname\":\"nick\",\"sex\":1,\"headimgurl\":\"\",\"city\":\"c\",\"unionid\":\"U\"}");
        config.wxApiUrl = server.url("/sns/").toString();
        app.login("WEIXIN", "http://127.0.0.1/wx", "onWx");
        idle();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "CODE";
        // Plays the WeChat SDK's answer by handing an auth code to the entry activity, which then
        // calls the two backend paths above.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        assertLogin("onWx", "nick", "http://127.0.0.1/wx");

        app.login("SINA", "http://127.0.0.1/wb", "onWb");
        idle();
        Intent answer = new Intent().putExtra("access_token", "tok").putExtra("uid", "u1").putExtra("expires_in", "3600");
        // The Weibo login answers through the result of the activity the bridge started, with
        // token, uid and expiry extras.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
        assertLogin("onWb", "u1", "http://127.0.0.1/wb");
    }

    @Test
    public void share() {
        // Robolectric's WebView takes no size, and the share draws it into a picture.
        ReflectionHelpers.setField(webView, "mRight", 320);
        ReflectionHelpers.setField(webView, "mBottom", 470);
        app.share("{\"platform\":\"sina\",\"title\":\"t\",\"targetUrl\":\"http://127.0.0.1/s\",\"callbackMethod\":\"onShare\"}");
        idle();
        Intent weibo = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An errcode of 0 in the result is expected to reach the page as the string "1".
        shadowOf(activity).receiveResult(weibo, Activity.RESULT_OK, new Intent().putExtra("errcode", 0));
        idle();
        assertEquals("javascript:onShare(\"1\")", last());
    }

    @Test
    public void pay() throws Exception {
        config.wxPayUrl = server.url("/pay").toString();
        // The order request sent to /pay is parsed with SignUtils.parse and must carry the
        // out_trade_no passed in here.
        app.unifiedOrder("m1", "goods", "", "order1", "100", "http://127.0.0.1/notify", "KEY", "");
        idle();
        assertEquals("order1", SignUtils.parse(next("/pay").getBody().readUtf8()).get("out_trade_no"));
    }

    @Test
    public void scan() {
        app.scan("onScan");
        idle();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan("v")));
        idle();
        // The scanned text v comes back as a quoted argument to the named callback.
        assertEquals("javascript:onScan(\"v\")", last());
    }

    @Test
    public void rewardAd() {
        AdMethod.initAd(activity, "5000001", "App");
        app.loadRewardVideoAd("901", "user", "", "onReward");
        idle();
        app.showRewardVideoAd();
        idle();
        // The reward callback goes through evaluated JavaScript, not a javascript: URL, so it is
        // read with getLastEvaluatedJavascript.
        assertEquals("onReward(\"1\")", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void adContainer() {
        app.openAdContainer("6", "{}");
        idle();
        // Only the start of the activity is checked; video_type is passed through as the string
        // given.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdContainerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("6", started.getStringExtra("video_type"));
    }

    @Test
    public void jpushTags() {
        app.setTags("a,b", "onTag");
        idle();
        // setTags reports to the page through a javascript: URL, here with the result "0".
        assertEquals("javascript:onTag(\"0\")", last());
    }
}
