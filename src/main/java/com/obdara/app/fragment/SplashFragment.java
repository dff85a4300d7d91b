/*
 * Runs the app's start-up screen as a full-screen dialog that shows a third-party splash ad, the
 * app's own downloaded or bundled ad, guide pages, or nothing before closing. initView reads
 * config and the stored version code, then loadThirdPartySplash picks one path. Paths that need ad
 * data wait for "bslAd", "threeAd" or "adError" bus events, which feed checkSplashFlow and
 * prepareAdCountdown. Every timed step goes through the shared runnable, which uses adState,
 * adType and countdown to tick the skip button and then move on. dismissSplash stops the handler
 * and timer, posts follow-up bus events and removes the dialog.
 */
package com.obdara.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.EnvironmentCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;

import anim.AnimationResolver;
import com.obdara.app.activity.WebActivity;
import com.obdara.app.component.adset.AdSetComponent;
import com.obdara.app.component.csj.AdMethod;
import com.obdara.app.component.hx.HXadComponent;
import com.obdara.app.component.tobit.ToBitCommponent;
import com.obdara.app.component.ylh.TxAdCommponent;
import com.obdara.app.component.zjsdk.ZJSdkComponent;
import com.obdara.app.ke.R;
import com.obdara.app.modes.AdveMode;
import com.obdara.app.modes.EventBusMessage;
import com.obdara.app.modes.Threeparty;
import com.obdara.app.service.DownloadAdveService;
import com.obdara.app.video.TexureviewVideo;
import com.obdara.app.views.GuideViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import config.AppConfig;
import player.VideoCallback;
import state.AppState;
import app.util.AppUtils;
import app.util.NoopLogger;
import app.util.ObjectSerializer;
import app.util.ResourceIds;
import app.util.SpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 闪屏以及广告展示
 */
public class SplashFragment extends DialogFragment implements
        View.OnClickListener, GuideViewPager.OnLastPageListener, VideoCallback {

    // 广告类型
    private int adType = 0; //1:自有广告 2:第三方
    //广告来源
    private int adSource = 0;
    /**
     * Ad description received in a "threeAd" event. It stays null until then, and its
     * ad_delay_time is parsed as an integer number of milliseconds.
     */
    @Nullable
    private Threeparty threeParty;

    // 广告状态
    private int adState;
    // 广告显示时间
    private long adShowTime;
    // 广告延迟时间
    private long adDelayTime;
    /**
     * Own-ad data, either deserialized from the "advObject" preference or taken from a "bslAd"
     * event. Null means no downloaded ad is known, so a bundled local ad is used if one is
     * configured.
     */
    @Nullable
    private AdveMode adMode;
    // 引导页数据
    @Nullable
    private List<String> guideImageNames;

    // 引导页数据
    private List<Integer> guideImageResIds = new ArrayList<>();
    /**
     * Remaining milliseconds for the current timed phase. It starts as splashDuration seconds in
     * initView, may be replaced by an ad duration, and drops by 1000 on each runnable tick until
     * it is zero or below.
     */
    private long countdown;

    @Nullable
    private View splashView;
    @Nullable
    private ImageView splashImage;
    @Nullable
    private GuideViewPager         guidePager;
    @Nullable
    private TextView               skipButton;
    @Nullable
    private ImageView              adImage;
    @Nullable
    private TexureviewVideo        adVideo;
    @Nullable
    private TexureviewVideo        splashVideo;
    /**
     * True once a video ad has been handed to adVideo. The skip button then stops the video
     * instead of hiding the image.
     */
    private boolean                videoPlaying        = false;
    @Nullable
    private ViewGroup              splashContainer; //第三方闪屏
    @Nullable
    private Context                context;
    @Nullable
    private Timer                  timer;
    /**
     * Time of the last accepted swipe past the final guide page, used to ignore repeats within two
     * seconds.
     */
    private long                   lastGuideSwipeTime;
    /**
     * Set when the splash has finished its own content but the main screen has not reported ready.
     * Only then does a "dismiss" event close the dialog.
     */
    private boolean                splashReady         = false;
    @Nullable
    private AppConfig              config;
    /**
     * Version code saved under "isfirst" at the last effective launch, or 0 if none was ever
     * saved.
     */
    private int                    lastLaunchedVersionCode;
    /**
     * True when the current version code differs from lastLaunchedVersionCode, so a fresh install
     * and an upgrade count as a first launch.
     */
    private boolean                firstLaunch         = false;

    //广告刷新
    Handler handler = new Handler();
    /**
     * Single state machine shared by all timed steps. It reposts itself while countdown is
     * positive, so callers only set adState and countdown and post it with zero delay. With
     * countdown 3000 it shows "3s", "2s" and "1s" over three ticks, then falls into the else
     * branch on the fourth run.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // adState 1 means the ad is on screen, so the skip button may appear. adState 0 means
            // the countdown covers the plain splash shown before the ad.
            if (countdown > 0) {
                if (adState == 1) { //开始广告倒计时
                    // A transparent third-party splash reveals the screen behind only once the ad
                    // itself is counting down.
                    if (adType == 2 && config.transparentSplash.equals("1")) { //第三方闪屏，透明背景
                        fadeOutBackground();
                    }
                    if (config.showSkipButton) {
                        skipButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    skipButton.setVisibility(View.GONE);
                }
                if (config.showSkipButton) {
                    // The label rounds the remaining time to whole seconds, so 2500 ms shows as
                    // "3s".
                    skipButton.setText(Math.round(countdown / 1000.0) + "s" + context.getResources().getString(R.string.splash_skip_text));
                }

                //倒计时1秒钟
                countdown -= 1000L;
                // Reschedules itself one second later. Only removeCallbacks, in dismissSplash, the
                // skip click or onDestroy, ends this loop before countdown runs out.
                handler.postDelayed(this, 1000);
            } else {
                // adState 0 at zero means the pre-ad splash time is over. The ad is shown now and
                // a new countdown of adDelayTime starts.
                if (adState == 0) { //加载广告图片
                    if (adType == 1) { //自己广告
                        showAdContent(adDelayTime);
                    } else if (adType == 2) { //第三方闪屏
                        // Reached only for a transparent third-party splash, where
                        // prepareAdCountdown put off loading the picture until the splash time
                        // elapsed.
                        adImage.setVisibility(View.VISIBLE);
                        Glide.with(context).load(threeParty.getAd_pic()).apply(new RequestOptions()).into(adImage);
                        adState = 1;
                        countdown = adDelayTime;
                        handler.postDelayed(runnable, 0);
                    }
                } else {
                    // End of the ad phase. Guide pages come first if they are enabled and either
                    // always shown or this is a first launch; otherwise main-screen readiness
                    // decides between closing now and waiting.
                    if (config.guideEnabled && (config.guideAlways || firstLaunch)) { //显示引导页
                        showGuidePages();
                        // splashType chooses which splash media to hide behind the guide pager: 1
                        // hides the image, and 2 stops and hides the splash video.
                        if (config.splashType == 1) {
                            adImage.setVisibility(View.GONE);
                        } else if (config.splashType == 2) {
                            splashVideo.stop();
                            splashVideo.setVisibility(View.GONE);
                        }
                    } else if (AppState.mainReady) {
                        dismissSplash();
                    } else {
                        // The main screen is not ready yet, so the dialog stays up with a plain
                        // skip button until a "dismiss" event or the timeout.
                        splashReady = true;
                        if (config.showSkipButton) {
                            skipButton.setVisibility(View.VISIBLE);
                            skipButton.setText(context.getResources().getString(R.string.splash_skip_text));
                        }
                        scheduleTimeout();
                    }
                }
            }
        }
    };

    /**
     * 检查首次启动。
     * 首次启动，检查引导页。
     * 不是第一次启动。
     */
    private void checkSplashFlow() {
        // On a first launch, saving the version code marks this version as launched as soon as the
        // flow starts. Third-party ads go straight to the countdown, and since firstLaunch stays
        // true, the runnable can still show guide pages afterward.
        if (firstLaunch) {
            SpUtils.put(context, "isfirst", AppUtils.getVersionCode(context)); //只要有效启动，就保存一个值。
            if (adType == 2) { //第三方广告
                prepareAdCountdown();
            } else {
                if (config.guideEnabled) { //引导页,首次启动加载的
                    if (config.guideImages != null) {
                        guideImageNames = config.guideImages.getItem();
                    }
                    // Guide pages shown here replace the ad for this launch. With an empty list,
                    // the first launch falls through to the normal ad countdown.
                    if (guideImageNames != null && !guideImageNames.isEmpty()) { //有添加的前导页
                        if (config.transparentSplash.equals("1")) { //透明背景的前导图
                            fadeOutBackground();
                        }
                        showGuidePages();
                    } else { //没有添加的前导页（但是是第一次打开）
                        prepareAdCountdown();
                    }
                } else { //没有配置前导页（第一次打开）
                    prepareAdCountdown();
                }
            }
        } else {
            prepareAdCountdown();
        }
    }

    /**
     * 关闭闪屏。
     */
    private void dismissSplash() {
        // Both the timeout timer and the tick loop are stopped before dismissing, so neither can
        // call dismissSplash again afterward.
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        // Global flag that other code can read to know the splash is gone.
        AppState.splashDismissed = true;
        // Only an own ad with source 1 asks listeners to download an ad once the splash closes.
        if (adType == 1 && adSource == 1) { //下载网络广告
            EventBusMessage downloadEvent = new EventBusMessage();
            downloadEvent.flag1 = "downloadAd";
            EventBus.getDefault().post(downloadEvent);
        }
        // "checkUp" reports whether this was the first launch of the current version, as a map
        // under the key "first".
        EventBusMessage checkUpEvent = new EventBusMessage();
        checkUpEvent.flag1 = "checkUp";
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        map.put("first", firstLaunch);
        checkUpEvent.setMapData(map);
        EventBus.getDefault().post(checkUpEvent);

        // dismissAllowingStateLoss lets the call succeed even after the activity has saved its
        // state, which matters for timer and bus callbacks that arrive late.
        SplashFragment.this.dismissAllowingStateLoss();
    }

    /**
     * Opens an ad link and then closes the splash. adLinkMode "0" opens the url in WebActivity
     * under the "url" extra; any other value hands it to the external browser.
     */
    private void openAdUrl(String url) {
        if (config.adLinkMode.equals("0")) {
            Intent intent = new Intent(context, WebActivity.class);
            Bundle extras = new Bundle();
            extras.putString("url", url);
            intent.putExtras(extras);
            startActivity(intent);
        } else {
            AppUtils.openBrowser(context,  url);
        }
        dismissSplash();
    }


    /**
     * Clears the splash background and hides splashImage after 800 ms, so a transparent ad or
     * guide page shows over what lies beneath. It uses its own Handler, so removing the shared
     * runnable does not cancel it.
     */
    private void fadeOutBackground() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                splashView.setBackgroundResource(android.R.color.transparent);
                splashImage.setVisibility(View.GONE);
            }
        }, 800);
    }

    //图片广告显示
    private void showAdContent(long delayMillis) { //广告倒计时时间
        // Shows the own ad. A downloaded file named in the "advName" preference wins; otherwise a
        // bundled local image is used. With neither, the countdown still runs over an empty ad
        // view.
        if (!config.adEnabled) { //不显示广告
            dismissSplash();
            return;
        }
        String fileName = "";
        if (!TextUtils.isEmpty((String) SpUtils.get(context, "advName", ""))) { //存在已下载的广告文件
            fileName = (String) SpUtils.get(context, "advName", "");

            //显示广告图片
            // Without mounted storage the file can't be read: the splash time runs out as for a
            // missing file.
            if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(context.getExternalCacheDir()))) {
                adState = 1;
                handler.postDelayed(runnable, 0);
                return;
            }
            // A video ad does not start the countdown. Its callbacks in onPrepared and onProgress
            // drive the rest of the flow.
            if (adMode.getDatas().getIs_video() == 1) { //视频广告
                videoPlaying = true;
                adVideo.setVisibility(View.VISIBLE);
                adVideo.setUrl(fileName);
                adVideo.setListener(this);
            } else { //图片广告
                adImage.setVisibility(View.VISIBLE);
                try {
                    File file = new File(fileName);
                    // If the file is missing, the flow still moves to adState 1 with the current
                    // countdown and carries on without a picture.
                    if (!file.exists()) { // 判断下载下来的广告文件是否存在
                        adState = 1;
                        handler.postDelayed(runnable, 0);
                        return;
                    } else {
                        // adState and countdown are set before the image loads, so the skip timer
                        // runs while the image is still loading.
                        adState = 1;
                        countdown = delayMillis;
                        handler.postDelayed(runnable, 0);
                        Glide.with(context).load(file).apply(new RequestOptions()).into(adImage);
                        if (config.transparentSplash.equals("1")) {
                            fadeOutBackground();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // getResId returns 0 when the configured name has no resource, so only a positive id
            // enables the local ad.
            if (config.localAdEnabled && ResourceIds.getDrawableId(context, config.localAdImage) > 0) {//本地广告
                adState = 1;
                // Falls back to 3000 ms when no delay is given; for example, delayMillis 0 gives a
                // three-second local ad.
                countdown = delayMillis > 0 ? delayMillis : 3000;
                handler.postDelayed(runnable, 0);
                adImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(ResourceIds.getDrawableId(context, config.localAdImage)).apply(new RequestOptions()).into(adImage);
                if (config.transparentSplash.equals("1")) {
                    fadeOutBackground();
                }
            } else {
                // No ad at all: the countdown runs over an empty ad view and then moves on to
                // guide pages or dismissal.
                adImage.setVisibility(View.VISIBLE);

                adState = 1;
                countdown = delayMillis;
                handler.postDelayed(runnable, 0);
            }
        }
    }

    //显示引导页
    private void showGuidePages() {
        // Reloads the list from config each time, because not every path fills it through
        // checkSplashFlow first.
        if (config.guideImages != null) {
            guideImageNames = config.guideImages.getItem();
        }
        if (guideImageNames == null || (guideImageNames != null && guideImageNames.isEmpty())) { //引导页为空。
            dismissSplash();
            return;
        }

        // Hides any ad view so the guide pager is the only visible content.
        if (adVideo != null && adVideo.getVisibility() == View.VISIBLE) {
            adVideo.setVisibility(View.GONE);
        }
        if (adImage.getVisibility() == View.VISIBLE) {
            adImage.setVisibility(View.GONE);
        }
        skipButton.setVisibility(View.GONE);
        guidePager.setVisibility(View.VISIBLE);

        //加载本地导航图
        for (String imageName : guideImageNames) {
            // Each name is resolved to a resource id, and an unknown name gives 0.
            int resId = ResourceIds.getDrawableId(context, imageName);
            guideImageResIds.add(resId);
        }
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        guidePager.setAdapter(adapter);
        guidePager.setLastPagerListener(this);
        // Keeps every page alive offscreen, so pages are not rebuilt while the user swipes.
        guidePager.setOffscreenPageLimit(guideImageResIds.size());
        // Guide pages can be closed with back, unlike the splash, which onCreate made
        // non-cancelable.
        setCancelable(true);
    }

    /**
     * Sets adShowTime, adDelayTime, adState and countdown for the chosen ad, then either shows it
     * or starts the runnable.
     */
    private void prepareAdCountdown() {
        if (config.adEnabled) { // 闪屏显示广告
            if (adType == 1) { //自己的广告
                if (adMode != null) {
                    long delayMillis = adMode.getDatas().getAd_delay_time(); //广告时长
                    long duration = countdown;
                    adDelayTime = delayMillis;
                    // The own ad runs for the longer of the splash duration and the ad's delay.
                    // Countdown 5000 with delay 3000 gives 5000; countdown 2000 with delay 3000
                    // gives 3000.
                    adShowTime = duration >= delayMillis ? duration : delayMillis;
                } else { //显示内置广告
                    if (config.localAdEnabled && ResourceIds.getDrawableId(context, config.localAdImage) > 0) { //存在内置广告
                        adShowTime = countdown;
                    } else {
                        // No ad data and no local image: adState 1 with the current countdown just
                        // lets the splash time run out.
                        adState = 1;
                        handler.postDelayed(runnable, 0);
                        return;
                    }
                }
                // A non-transparent splash shows the ad at once for adShowTime. A transparent one
                // first counts down with adState 0, and the runnable then calls showAdContent with
                // adDelayTime.
                if (config.transparentSplash.equals("0")) { //非透明背景广告
                    showAdContent(adShowTime);
                } else {
                    adState = 0;
                    handler.postDelayed(runnable, 0);
                }
            } else if (adType == 2) { //第三方闪屏
                if (threeParty != null) {
                    // A non-numeric ad_delay_time makes parseInt throw NumberFormatException.
                    adDelayTime = Integer.parseInt(threeParty.getAd_delay_time()); //广告时长
                    if (config.transparentSplash.equals("0")) { //非透明闪屏
                        adImage.setVisibility(View.VISIBLE);
                        Glide.with(context).load(threeParty.getAd_pic()).apply(new RequestOptions()).into(adImage);
                        long duration = countdown;
                        // Same longer-of-the-two rule as the own ad. Countdown is then reset to
                        // the result.
                        adShowTime = duration >= adDelayTime ? duration : adDelayTime; //广告显示时长
                        adState = 1; //表示广告显示
                        countdown = adShowTime;
                        handler.postDelayed(runnable, 0);
                    } else {
                        // Transparent third-party splash: the plain splash counts down first, then
                        // the runnable loads the ad picture.
                        adState = 0;
                        handler.postDelayed(runnable, 0);
                    }
                }
            }
        } else { //不显示广告
            // Ads are off: the splash time set in initView runs with adState 1, and guide pages or
            // dismissal follow.
            adState = 1;
            handler.postDelayed(runnable, 0);
        }
    }

    /**
     * 有网络且开启广告时下载广告，
     * 否则检查闪屏流程。
     */
    private void prepareAdvertising() {
        // Network type 0 is treated as offline. With a network and ads on, DownloadAdveService
        // starts and the flow waits for its bus event.
        if (AppUtils.getNetworkType(context) != 0 && config.adEnabled) { //网络连接，开启广告
            DownloadAdveService.start(getActivity());
        } else { //没网络或是关闭广告，检查闪屏
            // Offline or ads off: the splash is treated as an own ad, so showAdContent can fall
            // back to an earlier download or a bundled image.
            adType = 1;
            checkSplashFlow();
        }
    }

    /**
     * Picks at most one splash source. A provider counts only if its switches are on, its id
     * string is non-empty, and splashAdProvider names it (1 csj, 2 tx, 3 hx, 4 zj, 5 AdSet, 6
     * ToBit). Because splashAdProvider holds a single value, at most one flag is true. With none
     * chosen, it falls back to network ads or goes straight to guide pages or dismissal.
     */
    private void loadThirdPartySplash() {
        //是否存在相应的第三方
        boolean hxChosen, csjChosen, txChosen, zjChosen, adsetChosen,tobitChosen;
        if (config.hxAdEnabled && config.hxSplashEnabled && !TextUtils.isEmpty(context.getString(R.string.hx_ad_cpid))) {
            if (config.splashAdProvider == 3) { // 优先使用第三方id
                hxChosen = true;
            } else {
                hxChosen = false;
            }
        } else {
            hxChosen = false;
        }
        if (config.csjAdEnabled && config.csjSplashEnabled && !TextUtils.isEmpty(context.getString(R.string.csjad_splash_ad_id))) { //有穿山甲id正常加载
            if (config.splashAdProvider == 1) { // 优先使用第三方id
                csjChosen = true;
            } else {
                csjChosen = false;
            }
        } else {
            csjChosen = false;
        }
        if (config.txAdEnabled && config.txSplashEnabled && !TextUtils.isEmpty(context.getString(R.string.tx_ylh_splash_ad_id))) { //有腾讯id正常加载
            if (config.splashAdProvider == 2) { // 优先使用第三方id
                txChosen = true;
            } else {
                txChosen = false;
            }
        } else {
            txChosen = false;
        }
        if (config.zjAdEnabled && config.zjSplashEnabled && !TextUtils.isEmpty(context.getString(R.string.zj_splash_ad_id))) {
            if (config.splashAdProvider == 4) { // 优先使用第三方id
                zjChosen = true;
            } else {
                zjChosen = false;
            }
        } else {
            zjChosen = false;
        }

        // AdSet闪屏广告
        if (config.adSetAdEnabled && config.adSetSplashEnabled && !TextUtils.isEmpty(context.getString(R.string.adset_splash_ad_id))) {
            if (config.splashAdProvider == 5) { // 优先使用第三方id
                adsetChosen = true;
            } else {
                adsetChosen = false;
            }
        } else {
            adsetChosen = false;
        }

        // ToBit闪屏广告
        if (config.toBitSplashEnabled && !TextUtils.isEmpty(context.getString(R.string.tobit_splash_ad_id))) {
            if (config.splashAdProvider == 6) { // 优先使用第三方id
                tobitChosen = true;
            } else {
                tobitChosen = false;
            }
        } else {
            tobitChosen = false;
        }

        // Saves the version code when a provider is chosen on a first launch. adsetChosen is not
        // part of this check.
        if ((csjChosen || txChosen || hxChosen || zjChosen || tobitChosen) && firstLaunch) {
            SpUtils.put(context, "isfirst",AppUtils.getVersionCode(context));
        }

        // Several branches cast context to Activity, which holds because onCreate sets context to
        // the hosting activity.
        if (hxChosen) {
            HXadComponent.loadSplashAD((Activity) context, context.getString(R.string.hx_ad_splash_posid), splashContainer);
        } else if (csjChosen) {
            AdMethod.loadSplashAd(context, context.getString(R.string.csjad_splash_ad_id), splashContainer, 10);
        } else if (txChosen) {
            TxAdCommponent.loadSplashAd(context, splashContainer, null, context.getString(R.string.tx_ylh_splash_ad_id));
        } else if (zjChosen) {
            ZJSdkComponent.zjSplashAd((Activity) context, splashContainer, context.getString(R.string.zj_splash_ad_id));
        } else if (adsetChosen) {
            AdSetComponent.loadSplashAd((Activity) context, splashContainer, context.getString(R.string.adset_splash_ad_id));
        } else if (tobitChosen) {
            ToBitCommponent.showSplashAdRequest((Activity) context, context.getString(R.string.tobit_splash_ad_id), splashContainer);
        } else {
            //显示网络广告
            if (config.networkAdEnabled) {
                if (config.adEnabled) { //网络广告
                    try {
                        String serializedAd = (String) SpUtils.get(context, "advObject", "");
                        if (!TextUtils.isEmpty(serializedAd)) {
                            // Restores a saved ad object first, so prepareAdvertising's offline
                            // branch has adMode to show.
                            adMode = (AdveMode) ObjectSerializer.deserialize(serializedAd);
                        }
                        prepareAdvertising();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A stored ad that can't be read is passed over; the ad flow still runs.
                        prepareAdvertising();
                    }
                } else { //不显示广告
                    checkSplashFlow();
                }
            } else { //检查闪屏页状态
                // Without network ads only guide pages remain. They show on a first launch when
                // enabled, or on every launch when guideAlways is also set.
                if (firstLaunch) { //第一次启动
                    SpUtils.put(context, "isfirst", AppUtils.getVersionCode(context));
                    if (config.guideEnabled) { //显示前导页
                        showGuidePages();
                    } else { //不显示前导页
                        // setShowsDialog(false) before dismissing keeps the dialog window from
                        // appearing when there is nothing to display.
                        setShowsDialog(false);
                        dismissSplash();
                    }
                } else { //不是第一次启动
                    if (config.guideEnabled && config.guideAlways) { //显示前导页
                        showGuidePages();
                    } else {
                        setShowsDialog(false);
                        dismissSplash();
                    }
                }
            }
        }
    }

    //超时后关闭闪屏，未配置时默认10秒
    private void scheduleTimeout() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                dismissSplash();
            }
        };
        timer = new Timer();
        // splashTimeout is in seconds, and a negative value becomes 10. For example, -1 gives
        // 10000 ms and 5 gives 5000 ms.
        timer.schedule(task, (config.splashTimeout < 0 ? 10 : config.splashTimeout) * 1000);
    }

    /**
     * 初始化控件事件
     */
    private void initView(View view) {
        // Registers for bus events before any ad flow starts, so replies to the flow it starts are
        // received. onDestroy unregisters.
        EventBus.getDefault().register(this);
        splashContainer = view.findViewById(R.id.splash_container);

        splashView = view.findViewById(R.id.splashView);
        splashImage = view.findViewById(R.id.splashImage);
        // splashImageMode 0 draws the splash as the view background; any other value shows
        // splashImage instead.
        if (config.splashImageMode == 0) {
            splashView.setBackgroundResource(R.mipmap.guide);
        } else {
            splashImage.setVisibility(View.VISIBLE);
        }
        skipButton = view.findViewById(R.id.btnSkip);
        skipButton.getBackground().setAlpha(100);
        skipButton.setOnClickListener(this);

        adImage = view.findViewById(R.id.ivAdvertisement);
        adImage.setOnClickListener(this);

        guidePager = view.findViewById(R.id.page);
        adVideo = view.findViewById(R.id.video);
        adVideo.setOnClickListener(this);
        splashVideo = view.findViewById(R.id.splashVideo);

        //设置倒计时
        countdown = Integer.parseInt(config.splashDuration) * 1000;

        //获取版本号
        lastLaunchedVersionCode = (int) SpUtils.get(context, "isfirst", 0);
        // Stored 0 on a fresh install, or 11 after an upgrade to 12, both give true. Stored 12
        // with current 12 gives false.
        firstLaunch = AppUtils.getVersionCode(context) != lastLaunchedVersionCode;

        if (config.clearCacheEnabled && config.clearCacheOnUpgrade) { //启动清除缓存
            // Re-reads the same stored code. A non-zero value together with firstLaunch means an
            // upgrade, so the cache is cleared on upgrades and never on a fresh install.
            if (firstLaunch && (int) SpUtils.get(context, "isfirst", 0) != 0) {
                EventBus.getDefault().post("clearCache");
            }
        }

        //广告同意书显示。
        if (config.agreementEnabled) {
            // While the agreement is pending ("isAllow" is "0") or always required, only the
            // splash image shows. The ad flow waits for a "start_flag" event.
            if (config.agreementAlways || ((String) SpUtils.get(context, "isAllow", "0")).equals("0")) {
                splashImage.setVisibility(View.VISIBLE);
            } else {
                loadThirdPartySplash();
            }
        } else {
            loadThirdPartySplash();
        }
    }

    /**
     * Called when the video cannot be set up. It shows guide pages if they are always enabled, and
     * otherwise closes the splash.
     */
    @Override
    public void initError() {
        if (config.guideAlways && config.guideEnabled) { //显示前导页
            showGuidePages();
        } else {
            dismissSplash();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Skip removes the tick loop first, so the runnable cannot show an ad or dismiss again
        // afterward.
        switch (v.getId()) {
            case R.id.btnSkip:
                handler.removeCallbacks(runnable);
                if (videoPlaying) {
                    adVideo.stop();
                } else {
                    adImage.setVisibility(View.GONE);
                    skipButton.setVisibility(View.GONE);
                }
                if (config.guideAlways && config.guideEnabled) { //自己广告显示前导页
                    showGuidePages();
                } else {
                    dismissSplash();
                }
                break;
            case R.id.ivAdvertisement:
            case R.id.video:
                // A tap on an own ad with an empty url is ignored. Third-party taps are reported
                // with a "clickAd" event before the link opens.
                if (adType == 1 && adMode != null) {
                    String url = adMode.getDatas().getAd_url();
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    openAdUrl(url);
                } else if (adType == 2 && threeParty != null) {
                    EventBusMessage clickEvent = new EventBusMessage();
                    clickEvent.flag1 = "clickAd";
                    clickEvent.setModel(threeParty);
                    EventBus.getDefault().post(clickEvent);
                    openAdUrl(threeParty.getAd_url());
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen, title-less style. setCancelable(false) blocks back until showGuidePages
        // makes the dialog cancelable.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen);
        // context stays the hosting activity for the fragment's life; the provider loaders and
        // Glide use it.
        context = getActivity();
        setCancelable(false);
        config = AppConfig.getInstance(getActivity());
        // "FirstInstall" goes from empty to "1" on the first creation and from "1" to "0" on the
        // next. After that it stays "0".
        if (TextUtils.isEmpty((String) SpUtils.get(getActivity(), "FirstInstall", ""))) {
            SpUtils.put(getActivity(), "FirstInstall", "1");
        } else {
            String firstInstall = (String) SpUtils.get(getActivity(), "FirstInstall", "");
            if ("1".equals(firstInstall)) {
                SpUtils.put(getActivity(), "FirstInstall", "0");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A non-zero splashAnimation is turned into a window animation style before the view is
        // built; 0 keeps the default.
        if (config.splashAnimation != 0) {
            getDialog().getWindow().getAttributes().windowAnimations = new AnimationResolver().getAnimationStyle(config.splashAnimation);
        }
        View root = inflater.inflate(R.layout.fragment_splash, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
        // Neither the tick loop nor the timeout may act on a destroyed splash.
        handler.removeCallbacks(runnable);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (!videoPlaying && adVideo.isPlaying()) {
            adVideo.pause();
        }
    }

    /**
     * Here the skip button shows a plain label, because the video's length decides when the ad
     * ends, not countdown.
     */
    @Override
    public void onPrepared(MediaPlayer mp) { //视频准备完毕
        if (config.showSkipButton) {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setText(context.getResources().getString(R.string.splash_skip_text));
        }
        adVideo.start();
        if (config.transparentSplash.equals("1")) {
            fadeOutBackground();
        }
    }

    @Override
    public void onProgress(int progress) {
        // A progress of 0 triggers the same end-of-ad handling as the runnable's final branch. The
        // timeout is scheduled at most once.
        if (progress == 0) {
            if (config.guideAlways && config.guideEnabled) {
                adVideo.stop();
                showGuidePages();
            } else if (AppState.mainReady) {
                dismissSplash();
            } else {
                splashReady = true;
                if (timer == null) {
                    scheduleTimeout();
                }
            }
        }
    }

    //接收闪屏相关消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashEvent(EventBusMessage event) {
        // Events without a type are ignored. The checks below are not exclusive, so one event
        // passes through every branch whose type matches.
        if (TextUtils.isEmpty(event.flag1)) {
            return;
        }
        // "bslAd" and "threeAd" bring the ad data the flow was waiting for. Each one sets the
        // matching adType and restarts checkSplashFlow.
        if (event.flag1.equals("bslAd")) { //内置广告，自己项目广告
            adType = 1;
            adSource = event.flag2;
            adMode = (AdveMode) event.getModel();
            checkSplashFlow();
        }

        if (event.flag1.equals("threeAd")) {
            adType = 2;
            threeParty = (Threeparty) event.getModel();
            checkSplashFlow();
        }

        // "adError" falls back to the bundled local ad if its resource exists; otherwise it just
        // lets the current splash time run out.
        if (event.flag1.equals("adError")) { //使用本地APP广告
            if (firstLaunch) {
                SpUtils.put(context, "isfirst", AppUtils.getVersionCode(context));
            }
            //显示内置广告
            if (config.localAdEnabled && ResourceIds.getDrawableId(context, config.localAdImage) > 0) {
                adType = 1;
                checkSplashFlow();
            } else {
                adState = 1;
                handler.postDelayed(runnable, 0);
            }
        }
        // "dismiss" closes the splash only after its content has finished; earlier ones are
        // ignored.
        if (event.flag1.equals("dismiss") && splashReady) {
            dismissSplash();
        }

        //第三方闪屏父页面消失
        if (event.flag1.equals("splashaddismiss")) {
            NoopLogger.logPair("splash", "message:dismiss");
            // Sent when a provider's splash closes. The container is hidden, then guide pages
            // follow on a first launch or when they are always enabled.
            splashContainer.setVisibility(View.GONE);
            //开启引导页
            if (firstLaunch && config.guideEnabled) {
                showGuidePages();
            } else {
                if (config.guideEnabled && config.guideAlways) {
                    showGuidePages();
                } else {
                    dismissSplash();
                }
            }
        }
        // "start_flag" starts the ad flow that initView held back while the agreement was pending.
        if(event.flag1.equals("start_flag")){
            loadThirdPartySplash();
        }
    }

    @Override
    public void onTouchLast() { //viewpager 滑动到最后一页
        // Acts only on the last page and only if more than 2000 ms have passed since the last
        // accepted call; for example, a second swipe 1500 ms later is ignored.
        if (guidePager.getCurrentItem() + 1 == guidePager.getAdapter().getCount()
                && (System.currentTimeMillis() - lastGuideSwipeTime) > 2000) { //距上次触发超过2秒
            lastGuideSwipeTime = System.currentTimeMillis();
            dismissSplash();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The edge-to-edge window setup runs only when state is being restored or network ads are
        // enabled.
        if (savedInstanceState != null || config.networkAdEnabled) {
            Window window = getDialog().getWindow();

            // 设置刘海屏显示区域
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // From API 28 the cutout mode is set on a copy of the window attributes and
                // written back with setAttributes.
                DisplayCutoutHelper.setCutoutMode(attributes, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                window.setAttributes(attributes);
            }

            // 沉浸式状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // These layout flags let content draw behind the status and navigation bars, and the
            // lines below make those bars transparent.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Serves one full-size ImageView for each resolved id in guideImageResIds. getCount follows
     * that list's size.
     */
    class GuidePagerAdapter extends PagerAdapter {//引导页图片
        GuidePagerAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return guideImageResIds.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(context).load(guideImageResIds.get(position)).apply(new RequestOptions())
                    .into(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is the view itself, so an identity comparison is enough.
            return view == o;
        }
    }
}
