package com.obdara.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorviria.weimo.WeiboShare;
import com.google.gson.Gson;
import com.obdara.app.browser.JavaScriptUtils;
import com.obdara.app.component.LoginListener;
import com.obdara.app.component.hms.ScanMethod;
import com.obdara.app.dialog.BrowserListDialog;
import com.obdara.app.eventbus.ImageViewModel;
import com.obdara.app.fragment.ContainerFragment;
import com.obdara.app.fragment.MenuLeftFragment;
import com.obdara.app.fragment.SplashFragment;
import com.obdara.app.fragment.WebFragment;
import com.obdara.app.ke.R;
import com.obdara.app.modes.AdveMode;
import com.obdara.app.modes.EventBusMessage;
import com.obdara.app.modes.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.util.AppUpdater;
import app.util.AppUtils;
import app.util.FileDownloader;
import app.util.ObjectSerializer;
import app.util.ShareHelper;
import app.util.SpUtils;
import config.AppConfig;
import dialog.ConfirmDialog;
import q.SessionManager;
import q.ShareManager;
import q.ThirdPartyLogin;
import state.AppState;

/**
 * The main screen: the left drawer menu and one container of pages, whose root page is the
 * config's home page. The splash shows over it until the first page has loaded.
 */
public class MainActivity extends AppCompatActivity implements LoginListener {
    /** The screen that takes third-party login results (WXEntryActivity hands WeChat's on to it). */
    public static LoginListener loginListener;
    /** What the web page's login and scan (JavaScriptBridge) keep for their answers. */
    public static String loginForword, loginCallback, scanCallback;
    private DrawerLayout drawerLayout;
    private ContainerFragment containerFragment;
    private ConfirmDialog agreementDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.main_drawer);
        if (savedInstanceState == null) {
            AppState.mainReady = false;
            AppConfig config = AppConfig.getInstance(this);
            Bundle args = new Bundle();
            args.putInt("page_type", config.homePageType);
            args.putString("url", config.homeUrl);
            containerFragment = ContainerFragment.newInstance();
            containerFragment.setArguments(args);
            // As primary navigation fragment the container's back stack takes the back key.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_content, containerFragment)
                    .add(R.id.main_left_menu, new MenuLeftFragment())
                    .setPrimaryNavigationFragment(containerFragment)
                    .commit();
            new SplashFragment().show(getSupportFragmentManager(), "splash");
            // The splash holds its ads on the same condition until the agreement is accepted.
            if (config.agreementEnabled && (config.agreementAlways || "0".equals(SpUtils.get(this, "isAllow", "0")))) {
                // Posted, so that the dialog opens over the splash.
                drawerLayout.post(this::showAgreement);
            }
        } else {
            containerFragment = (ContainerFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
        }
        EventBus.getDefault().register(this);
        loginListener = this;
        IntentFilter filter = new IntentFilter("weibo_login_callback");
        filter.addAction("weibo_login_callback_cancel");
        filter.addAction("weibo_share_callback");
        filter.addAction("com.com.jsyh.pushlibrary.jpush.setTag");
        LocalBroadcastManager.getInstance(this).registerReceiver(answers, filter);
    }

    /** Agree stores "isAllow" and lets the splash go on ("start_flag"); disagree ends the app. */
    private void showAgreement() {
        agreementDialog = new ConfirmDialog(this, "title", v -> quit(), v -> {
            agreementDialog.dismiss();
            SpUtils.put(this, "isAllow", "1");
            EventBus.getDefault().post(EventBusMessage.Factory.factory("start_flag"));
        });
        agreementDialog.setCancelable(false);
        agreementDialog.showDialog(getString(R.string.agreement_title), getString(R.string.agreement_disagree),
                getString(R.string.agreement_agree), getString(R.string.agreement_text));
    }

    /** A page has loaded. The first one ends the splash. */
    public void onPageLoaded() {
        if (!AppState.mainReady) {
            AppState.mainReady = true;
            EventBus.getDefault().post(EventBusMessage.Factory.factory("dismiss"));
        }
    }

    /** The web page on top of the container, or null when a native page is. */
    public WebFragment getWebFragment() {
        Fragment page = containerFragment.getCurrentFragment();
        return page instanceof WebFragment ? (WebFragment) page : null;
    }

    public void closeLeftMenu() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /** Lets the user pick a browser for the current web page. */
    public void openBrowser() {
        BrowserListDialog dialog = new BrowserListDialog();
        WebFragment web = getWebFragment();
        if (web != null) {
            dialog.setUrl(web.getUrl());
        }
        dialog.show(getSupportFragmentManager(), "browser");
    }

    public void quit() {
        SessionManager.getInstance().close();
    }

    /** The drawer's commands: they act on the current web page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        WebFragment web = getWebFragment();
        switch (event) {
            case "goBack":
                if (web != null) web.goBack();
                break;
            case "goForward":
                if (web != null) web.goForward();
                break;
            case "reload":
                if (web != null) web.reload();
                break;
            case "clearCache":
                clearCache();
                break;
            case "share":
                if (web != null) {
                    ShareManager share = ShareManager.getInstance(this)
                            .initWechat(getString(R.string.WX_APP_ID), getString(R.string.WX_AppSecret))
                            .initTencent(getString(R.string.QQ_APP_ID), getString(R.string.QQ_AppSecret))
                            .setSinaAppKey(getString(R.string.SINA_APP_KEY));
                    share.setShareContent(null, "", "", web.getUrl(), 0);
                    share.showShareDialog(SHARE_MEDIA.values());
                }
                break;
            case "qrzxing":
                scanCallback = null; // the drawer's scan answers no page
                ScanMethod.startScan(this);
                break;
            default:
                if (web != null && event.startsWith("http")) web.loadUrl(event);
                break;
        }
    }

    /** "downloadAd" from the splash: downloads the own ad's file; FileDownloader records it as "advName". */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadAd(EventBusMessage message) {
        if (!"downloadAd".equals(message.flag1)) {
            return;
        }
        try {
            AdveMode mode = (AdveMode) ObjectSerializer.deserialize((String) SpUtils.get(this, "advObject", ""));
            String url = mode.getDatas().getAd_pic();
            FileDownloader.downloadResponse(this, url, Uri.parse(url).getLastPathSegment(), getExternalCacheDir().getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** "checkUp" from the splash: the config and update check; openurl tells a first launch ("1"). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckUp(EventBusMessage message) {
        if ("checkUp".equals(message.flag1)) {
            new AppUpdater(this).checkAppConfig(Boolean.TRUE.equals(message.getMapData().get("first")) ? "1" : "0");
        }
    }

    /**
     * A scanned code: with a callback it goes to the web page's script; without, a link opens as
     * a page and any other text is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQrcodeResult(EventBusMessage message) {
        if (!"qrcodeResult".equals(message.flag1)) {
            return;
        }
        String callback = (String) message.getMapData().get("callback");
        String result = (String) message.getMapData().get("result");
        if (!TextUtils.isEmpty(callback)) {
            pageCallback(callback, result);
        } else if (result.startsWith("http")) {
            message = EventBusMessage.Factory.factory("new_fragment");
            message.setObject(result);
            EventBus.getDefault().post(message);
        } else {
            AppUtils.showToast(this, result);
        }
    }

    /** The camera scan's answer (request 10139), and Weibo's answers to a login or a share. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10139 && resultCode == RESULT_OK && data != null) {
            ScanMethod.scanResult(data, scanCallback);
        }
        ThirdPartyLogin.getInstance(this).weiboLogin.loginResultListener(this, requestCode, resultCode, data);
        WeiboShare weiboShare = ShareManager.getInstance(this).weiboShare;
        if (weiboShare != null) {
            weiboShare.handleWeiboResponse(this, data);
        }
    }

    /** The photo access asked again from UserSelectedImageDialog (request 10140): a grant reloads its grid. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            if (requestCode == 10140 && result == PackageManager.PERMISSION_GRANTED) {
                new ViewModelProvider(this).get(ImageViewModel.class).setImageList(1);
                return;
            }
        }
    }

    /** A login's user goes to the web page's callback, then the page opens forword. */
    @Override
    public void loginSuccess(int code, String forword, String callback, SHARE_MEDIA platform, String uid, Map<String, Object> data) {
        WebFragment web = getWebFragment();
        if (web == null) {
            return;
        }
        if (!TextUtils.isEmpty(callback)) {
            Map<String, Object> result = new HashMap<>(data);
            result.put("code", code);
            result.put("platform", platform.toString());
            result.put("uid", uid);
            web.loadUrl("javascript:" + JavaScriptUtils.geneciCallbackFunction(callback, new Gson().toJson(result)));
        }
        if (!TextUtils.isEmpty(forword)) {
            web.loadUrl(forword);
        }
    }

    @Override
    public void loginError(String msg) {
        AppUtils.showToast(this, msg);
    }

    /** The Weibo login and share answers and the JPush tag and alias results, for the web page. */
    private final BroadcastReceiver answers = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "weibo_login_callback":
                    Map<String, Object> data = new HashMap<>();
                    data.put("token", intent.getStringExtra("token"));
                    data.put("refreshToken", intent.getStringExtra("refreshToken"));
                    loginSuccess(0, loginForword, loginCallback, SHARE_MEDIA.SINA, intent.getStringExtra("uid"), data);
                    break;
                case "weibo_login_callback_cancel":
                    loginError("取消登录");
                    break;
                case "weibo_share_callback":
                    pageCallback(ShareHelper.callbackMethod, String.valueOf(intent.getIntExtra("code", 0)));
                    break;
                default:
                    pageCallback(intent.getStringExtra("callback"), intent.getStringExtra("result"));
                    break;
            }
        }
    };

    /** Runs the current web page's script callback, if it named one, with arg. */
    public void pageCallback(String callback, String arg) {
        WebFragment web = getWebFragment();
        if (web != null && !TextUtils.isEmpty(callback)) {
            web.loadUrl("javascript:" + JavaScriptUtils.geneciCallbackFunction(callback, arg));
        }
    }

    /** Clears the WebView cache and the files of the app's cache folder. */
    private void clearCache() {
        WebView webView = new WebView(this);
        webView.clearCache(true);
        webView.destroy();
        for (File file : getCacheDir().listFiles()) {
            AppUtils.deleteFile(file.getPath());
        }
    }

    @Override
    public void onBackPressed() {
        WebFragment web = getWebFragment();
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeLeftMenu();
        } else if (web == null || !web.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(answers);
    }
}
