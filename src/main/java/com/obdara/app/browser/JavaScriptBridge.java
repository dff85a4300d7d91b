package com.obdara.app.browser;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galdaria.pushlibrary.jpush.JPush;
import com.obdara.app.activity.AdContainerActivity;
import com.obdara.app.activity.MainActivity;
import com.obdara.app.component.csj.AdMethod;
import com.obdara.app.component.hms.ScanMethod;
import com.obdara.app.component.wx.Wechat;
import com.obdara.app.ke.R;
import com.obdara.app.modes.SHARE_MEDIA;

import org.json.JSONException;

import java.util.Arrays;
import java.util.HashSet;

import app.util.MainThreadPoster;
import cn.jpush.android.api.JPushInterface;
import q.ShareManager;
import q.ThirdPartyLogin;

/**
 * The web page's script bridge, window.app: what a page asks of the app. Each call runs on the
 * main thread; answers go back to the page's callback.
 */
public class JavaScriptBridge {
    private final Activity activity;
    private final WebView webView;

    public JavaScriptBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    private void post(Runnable runnable) {
        MainThreadPoster.getInstance().post(runnable);
    }

    private Wechat wechat() {
        return new Wechat(activity, activity.getString(R.string.WX_APP_ID), activity.getString(R.string.WX_AppSecret));
    }

    /** platform: QQ, SINA or WEIXIN. The user goes to callback, then the page opens forword. */
    @JavascriptInterface
    public void login(String platform, String forword, String callback) {
        post(() -> {
            MainActivity.loginForword = forword;
            MainActivity.loginCallback = callback;
            SHARE_MEDIA media = SHARE_MEDIA.valueOf(platform);
            ThirdPartyLogin login = ThirdPartyLogin.getInstance(activity)
                    .initWechat(activity.getString(R.string.WX_APP_ID), activity.getString(R.string.WX_AppSecret))
                    .initTencent(activity.getString(R.string.QQ_APP_ID), activity.getString(R.string.QQ_AppSecret));
            // QQ and Weibo take the id set here: Weibo's is its app key.
            login.setAppId(activity.getString(media == SHARE_MEDIA.SINA ? R.string.SINA_APP_KEY : R.string.QQ_APP_ID));
            login.setAppSecret(activity.getString(R.string.QQ_AppSecret));
            login.login(media);
        });
    }

    /** A ShareItem's JSON; its callbackMethod gets the answer. */
    @JavascriptInterface
    public void share(String json) {
        post(() -> ShareManager.shareFromJson(json, webView));
    }

    @JavascriptInterface
    public void pay(String json) {
        post(() -> {
            try {
                wechat().pay(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @JavascriptInterface
    public void unifiedOrder(String mch_id, String body, String detail, String out_trade_no, String total_fee,
                             String notify_url, String key, String attach) {
        post(() -> wechat().pay(mch_id, body, detail, out_trade_no, total_fee, notify_url, key, attach));
    }

    @JavascriptInterface
    public void openXCX(String userName, String path, int miniprogramType) {
        post(() -> wechat().openXCX(userName, path, miniprogramType));
    }

    @JavascriptInterface
    public void wxCustomerService(String url, String corpId) {
        post(() -> wechat().wxCustomerService(url, corpId));
    }

    // The three shares load their icon over the network, which Android forbids on the main
    // thread: they run on the bridge's own thread.
    @JavascriptInterface
    public void shareMusic(String shareMedia, String title, String content, String iconUrl, String musicUrl, String linkUrl) {
        wechat().shareMusic(shareMedia, title, content, iconUrl, musicUrl, linkUrl);
    }

    @JavascriptInterface
    public void shareVideo(String shareMedia, String title, String content, String iconUrl, String linkUrl) {
        wechat().shareVideo(shareMedia, title, content, iconUrl, linkUrl);
    }

    @JavascriptInterface
    public void shareApplet(String webpageUrl, String userName, String path, String title, String content, String iconUrl) {
        wechat().shareApplet(webpageUrl, userName, path, title, content, iconUrl);
    }

    /** The camera scan; MainActivity hands its result to callback. */
    @JavascriptInterface
    public void scan(String callback) {
        post(() -> {
            MainActivity.scanCallback = callback;
            ScanMethod.startScan(activity);
        });
    }

    /** Decodes a picture given as a URL or as base64 data. */
    @JavascriptInterface
    public void scanImage(String data, String callback) {
        post(() -> ScanMethod.ImageCodeScan(activity, data, callback));
    }

    /** callback gets "1" when the reward arrived, "0" otherwise. */
    @JavascriptInterface
    public void loadRewardVideoAd(String codeId, String userID, String media_extra, String callback) {
        post(() -> AdMethod.loadRewardVideoAd(activity, codeId, userID, media_extra, webView, callback));
    }

    @JavascriptInterface
    public void loadInteractionExpressAd(String codeId) {
        post(() -> AdMethod.loadInteractionExpressAd(activity, codeId));
    }

    @JavascriptInterface
    public void loadFullScreenVideoAd(String codeId) {
        post(() -> AdMethod.loadFullScreenVideoAd(activity, codeId));
    }

    @JavascriptInterface
    public void showRewardVideoAd() {
        post(() -> AdMethod.showRewardVideoAd(activity));
    }

    @JavascriptInterface
    public void showFullScreenVideoAd() {
        post(() -> AdMethod.showFullScreenVideoAd(activity));
    }

    @JavascriptInterface
    public void showFullVoideoAd() {
        post(() -> AdMethod.showFullVoideoAd(activity));
    }

    @JavascriptInterface
    public void openAdContainer(String video_type, String ad_json) {
        post(() -> activity.startActivity(new Intent(activity, AdContainerActivity.class)
                .putExtra("video_type", video_type).putExtra("ad_json", ad_json)));
    }

    /** tags: comma-separated. callback gets "0" on success, "1" on failure. */
    @JavascriptInterface
    public void setTags(String tags, String callback) {
        post(() -> {
            JPush.jsCallback = callback;
            JPushInterface.setTags(activity, 0, new HashSet<>(Arrays.asList(tags.split(","))));
        });
    }

    @JavascriptInterface
    public void setAlias(String alias, String callback) {
        post(() -> {
            JPush.jsCallback = callback;
            JPushInterface.setAlias(activity, 0, alias);
        });
    }
}
