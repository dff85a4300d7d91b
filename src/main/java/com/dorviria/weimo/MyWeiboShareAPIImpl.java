/*
 * Wraps a Weibo share API instance, made by WeiboShareSDK.createWeiboAPI from the given activity
 * and app key, behind the same IWeiboShareAPI interface. Every method except handleWeiboResponse
 * forwards its arguments unchanged to that instance and returns its result. handleWeiboResponse
 * has its own checks instead. It reads the sending package and transaction from the intent's
 * extras, rejects the intent if either is empty or if the sender fails the signature check and is
 * not this app. Otherwise it builds a SendMessageToWeiboResponse from the extras and passes it to
 * the caller's handler.
 */
package com.dorviria.weimo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.ApiUtils;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboResponse;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.utils.LogUtil;

public class MyWeiboShareAPIImpl implements IWeiboShareAPI {

    private static final String TAG =  "weibo";
    /**
     * Set once in the constructor and never reassigned, so all forwarded calls reach the same SDK
     * instance.
     */
    private IWeiboShareAPI mIWeiboShareAPI;
    /**
     * Used only by handleWeiboResponse, for logging the calling package, the signature check and
     * this app's own package name.
     */
    private Activity activity;

    public MyWeiboShareAPIImpl(Activity activity, String appKey) {
        this.activity = activity;
        this.mIWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, appKey);
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        // A missing extra comes back as null, and TextUtils.isEmpty treats null and "" alike, so
        // both cases are rejected below.
        String appPackage = intent.getStringExtra("_weibo_appPackage");
        String transaction = intent.getStringExtra("_weibo_transaction");
        if(TextUtils.isEmpty(appPackage)) {
            LogUtil.e("weibo", "handleWeiboResponse faild appPackage is null");

            return false;
        } else {
            // This value is only logged; the decision below uses the appPackage extra, not the
            // calling package.
            LogUtil.d("weibo", "handleWeiboResponse getCallingPackage : " +
                    activity.getCallingPackage());
            /**
             * 没有 transaction 的 response 不处理；发出方包名需通过微博签名校验，
             * 或者是本应用自身的包名。
             */
            if(TextUtils.isEmpty(transaction)) {
                LogUtil.e("weibo", "handleWeiboResponse faild intent _weibo_transaction is null");
                return false;
            } else if(!ApiUtils.validateWeiboSign(activity, appPackage) &&
                    !appPackage.equals(activity.getPackageName())) {
                // Reached only when validateWeiboSign returns false and appPackage also differs
                // from activity.getPackageName(); either condition alone lets the intent through.
                LogUtil.e("weibo", "handleWeiboResponse faild appPackage validateSign faild");
                return false;
            } else {
                // The whole extras bundle becomes the response, and the handler runs synchronously
                // before true is returned.
                SendMessageToWeiboResponse resp = new 
                        SendMessageToWeiboResponse(intent.getExtras());
                response.onResponse(resp);
                return true;
            }
        }
    }

    @Override
    public boolean sendRequest(Activity activity, BaseRequest request) {
        // Uses the activity argument, not the stored field.
        return mIWeiboShareAPI.sendRequest(activity, request);
    }

    @Override
    public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                               WeiboAuthListener listener) {
        return mIWeiboShareAPI.sendRequest(activity, request, authInfo, token, listener);
    }

    @Override
    public int getWeiboAppSupportAPI() {
        return mIWeiboShareAPI.getWeiboAppSupportAPI();
    }

    /**
     * Calls made directly on the returned instance bypass the checks in handleWeiboResponse above.
     */
    public IWeiboShareAPI getmIWeiboShareAPI() {
        return mIWeiboShareAPI;
    }

    @Override
    public boolean handleWeiboRequest(Intent intent, IWeiboHandler.Request request) {
        // Incoming requests get only the SDK's own handling, with none of the package or
        // transaction checks applied to responses.
        return mIWeiboShareAPI.handleWeiboRequest(intent, request);
    }

    @Override
    public boolean isSupportWeiboPay() {
        return mIWeiboShareAPI.isSupportWeiboPay();
    }

    @Override
    public boolean isWeiboAppInstalled() {
        return mIWeiboShareAPI.isWeiboAppInstalled();
    }

    @Override
    public boolean isWeiboAppSupportAPI() {
        return mIWeiboShareAPI.isWeiboAppSupportAPI();
    }

    @Override
    public boolean launchWeibo(Activity activity) {
        return mIWeiboShareAPI.launchWeibo(activity);
    }

    @Override
    public boolean launchWeiboPay(Activity activity, String payArgs) {
        return mIWeiboShareAPI.launchWeiboPay(activity, payArgs);
    }

    @Override
    public boolean launchWeiboPayLogin(Activity activity, String payArgs) {
        return mIWeiboShareAPI.launchWeiboPayLogin(activity, payArgs);
    }

    @Override
    public boolean registerApp() {
        return mIWeiboShareAPI.registerApp();
    }

    @Override
    public boolean sendResponse(BaseResponse response) {
        return mIWeiboShareAPI.sendResponse(response);
    }

    @Override
    public void shareMessageToWeiyou(Context context, Bundle bundle) {
        mIWeiboShareAPI.shareMessageToWeiyou(context, bundle);
    }
}
