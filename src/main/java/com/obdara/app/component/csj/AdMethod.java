/*
 * Wraps the ad SDK for this app: it starts the SDK, loads reward, interstitial, full-screen and
 * splash ads, and shows them later. Each load method creates an ad-native object and sends a
 * request; its success callback stores the loaded ad in a static field. The matching show method
 * reads that field, shows the ad once and clears it, so a load must finish before its show call
 * does anything. Reward outcomes go back to a web page as a JavaScript callback. Every splash
 * dismissal posts a "splashaddismiss" EventBus message.
 */
package com.obdara.app.component.csj;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.obdara.app.browser.JavaScriptUtils;
import com.obdara.app.modes.EventBusMessage;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import config.AppConfig;

import app.util.AppUtils;
import app.util.NoopLogger;

public class AdMethod {
    /**
     * Interstitial slot: filled by loadInteractionExpressAd's load callback and emptied by
     * showFullScreenVideoAd after one showing.
     */
    public static TTFullScreenVideoAd ttFullScreenVideoAd;
    /**
     * Full-screen video slot: filled by loadFullScreenVideoAd and emptied by showFullVoideoAd
     * after one showing.
     */
    public static TTFullScreenVideoAd mttFullVideoAd;

    private static TTNativeExpressAd mTTAd; // 头条广告

    /**
     * Filled by loadRewardVideoAd once the ad loads, with its interaction listener already
     * attached; showRewardVideoAd shows it and sets it back to null.
     */
    public static TTRewardVideoAd mttRewardVideoAd; // 激励视频广告对象


    // 初始化广告SDK
    public static void initAd(final Context context, String appId, String appName) {
        // The SDK is configured with init first and only then started; the sub-SDKs below depend
        // on start succeeding.
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(appId)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .customController(new TTCustomController() {
                    // The custom controller refuses location and phone-state access and allows the
                    // Android ID.
                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public boolean alist() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return true;
                    }
                })
                .build());
        // 启动TTAdSdk
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                // Each optional sub-SDK starts only after the main SDK starts, and only when its
                // AppConfig flag is set; any combination of the three flags may be on.
                AppConfig appConfig = AppConfig.getInstance(context);
                if (appConfig.djxEnabled){
                    CsjAdCommponent.initDJXSdk(context);
                }
                if (appConfig.novEnabled){
                    CsjAdCommponent.initNovSdk(context);
                }
                if (appConfig.csjDpEnabled){
                    CsjAdCommponent.initCsjDPSdk(context);
                }
            }

            // A start failure is ignored, so none of the sub-SDKs are started in that case.
            @Override
            public void fail(int code, String msg) {
                // 初始化失败
            }
        });
    }

    /**
     * The web-page callback name and container are captured by the listener and used when the
     * reward or skip event arrives. A missing callback or a null webView means the page is never
     * told the outcome.
     */
    public static void loadRewardVideoAd(Context context, String codeId, String userID, String media_extra, ViewGroup webView, String callback){
        // 获取TTAdManager(广告管理器)对象
        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        // 创建TTAdNative对象
        TTAdNative mTTAdNative = mTTAdManager.createAdNative(context.getApplicationContext());
        // userID and media_extra travel with the request in the slot, and the LOAD type asks for a
        // normal load.
        mTTAdNative.loadRewardVideoAd(new AdSlot.Builder()
                .setCodeId(codeId)
                .setUserID(userID)
                .setMediaExtra(media_extra)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // On a load error, it only logs; any reward ad stored earlier stays in the field
                // and can still be shown.
                NoopLogger.logPair("csj_jlsp","code:"+code+",message:"+message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The ad is stored before its listener is attached, but the listener is in place
                // well before any show call can use it.
                mttRewardVideoAd = ad;
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        NoopLogger.logPair("csj_jlsp","message:onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                    }

                    /**
                     * 奖励发放回调，将结果（"1"或"0"）回传给网页
                     */
                    @Override
                    public void onRewardArrived(boolean rewardArrived, int rewardAmount, Bundle extraInfo) {
                        // rewardArrived true sends "1" and false sends "0". For example, a
                        // callback named cb gets cb called with "1", built by
                        // geneciCallbackFunction and run in the given webView.
                        if ((!TextUtils.isEmpty(callback))&&(webView!=null)){
                            String result = rewardArrived?"1":"0";
                            String callbackJs = JavaScriptUtils.geneciCallbackFunction(callback,result);
                            JavaScriptUtils.postJsInWebView(context, webView, callbackJs);
                        }
                    }

                    /**
                     * 用户跳过视频
                     */
                    @Override
                    public void onSkippedVideo() {
                        // A skipped video always reports "0" to the same page callback, under the
                        // same non-empty-callback and non-null-webView check.
                        if ((!TextUtils.isEmpty(callback))&&(webView!=null)){
                            String result = "0";
                            String callbackJs = JavaScriptUtils.geneciCallbackFunction(callback,result);
                            JavaScriptUtils.postJsInWebView(context, webView, callbackJs);
                        }
                    }
                });


            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }
        });
    }

    //加载插屏广告
    public static void loadInteractionExpressAd(Context context, String codeId) {
        //创建TTAdNative对象
        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        // The application context is passed, so the ad-native object does not hold on to the
        // calling component.
        TTAdNative mTTAdNative = mTTAdManager.createAdNative(context.getApplicationContext());

        // Deep links are enabled, and PRELOAD marks this as a request made ahead of showing.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                //加载插屏广告失败
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // The class field has to be named in full here because the callback parameter has
                // the same name.
                AdMethod.ttFullScreenVideoAd = ttFullScreenVideoAd;
                //加载插屏广告成功
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                //广告缓存完成
            }
        });
    }
    //加载全屏视频广告
    public static void loadFullScreenVideoAd(Context context,String codeId) {
        //创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();
        //请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            // Load errors are ignored, which leaves mttFullVideoAd unchanged.
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }


            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Only the latest loaded ad is kept; a second load overwrites one that was never
                // shown.
                mttFullVideoAd = ad;
            }


        });
    }

    //显示插屏广告
    public static void showFullScreenVideoAd(Activity activity) {
        // The null check makes a call before loading, or a second call, do nothing. Clearing the
        // field after showing means each loaded ad is shown at most once.
        if (ttFullScreenVideoAd != null) {
            //该方法直接展示广告
            ttFullScreenVideoAd.showFullScreenVideoAd(activity);
            ttFullScreenVideoAd = null;
        }
    }

    //显示全屏视频广告
    public static void showFullVoideoAd(Activity activity){
        // Same show-once rule as the interstitial: the field is cleared right after the show call.
        if (mttFullVideoAd != null){
            //该方法直接展示广告
            mttFullVideoAd.showFullScreenVideoAd(activity);
            mttFullVideoAd = null;
        }
    }

    public static void showRewardVideoAd(Activity activity) {
        // The listener set at load time is already attached, so the page callback fires from this
        // showing.
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(activity);
            mttRewardVideoAd = null;
        }
    }

    /**
     * timeOut is given in seconds and multiplied by 1000 for the request, so 3 becomes 3000. The
     * image size is requested in pixels and the express size in dp converted from those pixels.
     */
    public static void loadSplashAd(Context context, String codeId, ViewGroup showView, int timeOut) {
        int width = AppUtils.getScreenWidth(context);
        int height = AppUtils.getScreenHeight(context);
        float bannerWidthDp = AppUtils.px2dp(context,width);
        float bannerHeightDp = AppUtils.px2dp(context,height);
        //创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);

        //创建AdSlot，设置相关参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(width, height)
                .setExpressViewAcceptedSize(bannerWidthDp, bannerHeightDp)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();

        //请求广告，超时时长单位为秒
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            // Nothing is shown at load time; the view is attached only when rendering succeeds.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                //请求广告成功
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                //请求广告失败
                NoopLogger.logPair("csj_splash","code:"+csjAdError.getCode()+",message:"+csjAdError.getMsg());
                // A load failure dismisses the splash straight away, so the screen waiting on the
                // ad is not blocked until the timeout.
                closeSplash();
            }


            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // The context is cast to Activity here, so this method expects an Activity
                // context.
                View view = csjSplashAd.getSplashView();

                //把SplashView 添加到ViewGroup中
                if ((view == null || showView == null) || (((Activity) (context)).isFinishing())) { //context已销毁时不展示
                    closeSplash();
                } else {
                    // The container is cleared first, so the splash view is its only child.
                    showView.removeAllViews();
                    showView.addView(view);
                }
                // The listener is attached even when the view was not added. A click or a close
                // both end the splash through closeSplash.
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {

                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        closeSplash();
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                        //开屏广告关闭回调
                        closeSplash();
                    }


                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                // A render failure ends the splash the same way a load failure does.
                closeSplash();
            }

        }, timeOut * 1000);

    }

    //关闭广告
    private static void closeSplash() {
        // All splash exit paths come here and post the same message; subscribers recognise it by
        // flag1 alone.
        EventBusMessage message = new EventBusMessage();
        message.flag1 = "splashaddismiss";
        EventBus.getDefault().post(message);
    }


}
