/*
 * Wraps the WeChat open SDK for login, payment, sharing, mini-program launch and customer-service
 * chat. The constructor registers the app on an IWXAPI handle and stores the app id, secret and
 * API base URL in static fields, which the static handleLogin later reads, so an instance must be
 * constructed before handleLogin runs. Login takes two steps: login sends an auth request, and
 * handleLogin turns the returned code into a token over Retrofit and can also fetch the user
 * profile, reporting to a LoginListener. The order-building pay signs an order, posts it on a
 * worker thread, re-signs the prepay reply and passes it to the JSON pay on the main thread; the
 * share methods build a WXMediaMessage with a compressed thumbnail and send it to a chat or the
 * timeline.
 */
package com.obdara.app.component.wx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.obdara.app.component.LoginListener;
import com.obdara.app.ke.R;
import com.obdara.app.modes.SHARE_MEDIA;
import com.obdara.app.modes.TokenBean;
import com.obdara.app.modes.UserInfoBean;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import q.LoginApi;

import app.util.AppUtils;
import app.util.MainThreadPoster;
import util.SignUtils;
import config.AppConfig;

public class Wechat {
    /**
     * SDK handle created and registered in the constructor; every request this class sends goes
     * through its sendReq.
     */
    private final IWXAPI mIWXAPI;
    private Context context;
    /**
     * Static, so the values from the most recently constructed instance are the ones handleLogin
     * and the order-building pay use.
     */
    private static String appId;
    private static String appSecret;
    /**
     * Base URL for the Retrofit client in handleLogin, read from AppConfig at construction.
     */
    private static String apiUrl;

    public Wechat(Context context, String appId, String appSecret) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
        apiUrl = AppConfig.getInstance(context).wxApiUrl;
        mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
        // Registration happens before any sendReq on this handle, since every other method assumes
        // a registered app id.
        mIWXAPI.registerApp(appId);
    }

    /**
     * Returns true only when a class named "<package>.wxapi.WXEntryActivity" can be loaded; login,
     * shareWX and shareWXTimeline stop with a toast when this returns false.
     */
    private static boolean isWXEntry(Context context) {
        try {
            Class.forName(context.getPackageName() + ".wxapi.WXEntryActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * True on API 24 and above; shareWX needs this together with checkVersionValid before it
     * shares a local image by content URI.
     */
    public boolean checkAndroidNotBelowN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public boolean checkVersionValid() {
        // Compares the support level reported by the installed WeChat against a fixed threshold;
        // shareWX uses the result to pick between the URI path and the in-memory bitmap path.
        return mIWXAPI.getWXAppSupportAPI() >= 0x27000D00;
    }

    /**
     * Returns null when the file is null or does not exist; otherwise builds a content URI through
     * the "<package>.fileprovider" authority and grants the WeChat package read access so it can
     * open the file. The authority must match a provider declared for the app, or getUriForFile
     * throws IllegalArgumentException.
     */
    public String getFileUri(Context context, File file) {
        String fileUri = null;
        if (file != null && file.exists()) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            fileUri = uri.toString();
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return fileUri;
    }

    //授权登录
    public void login() {
        // Checks run in order: entry activity present, then WeChat installed; each failure shows a
        // toast and sends nothing. The reply carrying the auth code is not handled here;
        // handleLogin takes that code as its input.
        if (!Wechat.isWXEntry(context)) {
            Toast.makeText(context, "微信文件丢失!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mIWXAPI.isWXAppInstalled()) {
            Toast.makeText(context, "您尚未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        // The userinfo scope lets the resulting token read the profile, which the non-"uni" branch
        // of handleLogin depends on.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        mIWXAPI.sendReq(req);
    }

    //微信登录流程
    public static void handleLogin(final String code, String forword, String callback, String type, final LoginListener listener) {
        // Retrofit's baseUrl throws if apiUrl is null (no instance built yet) or, for a
        // path-bearing URL, if it does not end in "/", so the request never starts in those cases.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(apiUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // 获取接口服务
        final LoginApi loginApi = retrofit.create(LoginApi.class);
        // Exchanges the code for a token with grant type "authorization_code"; enqueue runs
        // asynchronously and on Android Retrofit delivers both callbacks on the main thread.
        Call<TokenBean> call = loginApi.getAccessToken(appId, appSecret, code, "authorization_code");
        call.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, final Response<TokenBean> response) {
                //android app授权登录,只获取认证信息,非用户详情信息
                if (response.body() == null) {
                    // A null body, which Retrofit gives for any non-2xx response, ends in
                    // loginError with no second request.
                    listener.loginError("登录失败");
                } else if (type.equals("uni")) {
                    // For type "uni" the token bean and the original code are returned unchanged
                    // under "authResult" and "code", and the type string fills the argument slot
                    // that the other branch fills with the openid.
                    Map<String, Object> map = new HashMap<>();
                    map.put("authResult", response.body());
                    map.put("code", code);
                    listener.loginSuccess(0, forword, callback, SHARE_MEDIA.WEIXIN, type, map);
                } else {
                    // Otherwise the openid and access token from the first call feed a second
                    // request for the user profile.
                    final String openID = response.body().getOpenid();
                    String accessToken = response.body().getAccess_token();
                    Call<UserInfoBean> info = loginApi.getUserInfo(accessToken, openID);
                    info.enqueue(new Callback<UserInfoBean>() {
                        @Override
                        public void onResponse(Call<UserInfoBean> call, Response<UserInfoBean> response) {
                            // The bean is round-tripped through Gson into a JSONObject so fields
                            // are read by their JSON names. Gson drops null fields, and a null
                            // body serializes to "null", so a missing nickname, sex, headimgurl,
                            // city or unionid, or no body at all, makes JSONObject throw and the
                            // login is reported as failed.
                            Gson gson = new Gson();
                            String json = gson.toJson(response.body());
                            try {
                                JSONObject authResult = new JSONObject(json);
                                Map<String, Object> map = new HashMap<>();
                                map.put("nickname", authResult.get("nickname"));
                                String sex = authResult.getString("sex");
                                // "1" maps to 男, "2" to 女, and any other value, such as "0", to
                                // 未知.
                                String sexStr = sex.equals("1") ? "男" : sex.equals("2") ? "女" : "未知";
                                map.put("sex", sexStr);
                                // The key is renamed from headimgurl to head_imgurl in the map
                                // handed to the listener.
                                map.put("head_imgurl", authResult.get("headimgurl"));
                                map.put("city", authResult.get("city"));
                                map.put("unionid", authResult.get("unionid"));
                                map.put("access_token", accessToken);
                                // Here the openid occupies the slot where the "uni" branch passes
                                // the type.
                                listener.loginSuccess(0, forword, callback, SHARE_MEDIA.WEIXIN, openID, map);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.loginError("登录失败");
                            }
                        }

                        @Override
                        public void onFailure(Call<UserInfoBean> call, Throwable throwable) {
                            listener.loginError("获取用户信息失败");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable throwable) {
                // The failure text is the call's toString, not the throwable's message.
                listener.loginError(call.toString());
            }
        });

    }

    //微信小程序
    public void openXCX(final String userName, final String path, final int miniprogramType) {
        // Sends a mini-program launch; path is set only when non-empty, so an empty or null path
        // leaves the SDK default, and miniprogramType is passed through unchanged.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        if(!TextUtils.isEmpty(path)){
            req.path = path;      //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        req.miniprogramType = miniprogramType;// 可选打开 开发版，体验版和正式版
        mIWXAPI.sendReq(req);
    }

    /**
     * Encodes to JPEG at quality 100, then re-encodes 10 points lower while the output exceeds
     * 32768 bytes, stopping at quality 10 even if still larger. Example: 50 KB at 100 and 30 KB at
     * 90 returns the quality-90 bytes after one extra pass. Each pass encodes the original bitmap
     * again, not the previous JPEG.
     */
    private byte[] bmpToByteArray(final Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        int length = baos.toByteArray().length;
        while (length > 32 * 1024 && quality != 10) {//内容大小超过32k进行压缩
            // Without reset each pass would append to the earlier bytes, so the length would only
            // grow and the loop would run down to quality 10.
            baos.reset(); // 重置baos即清空baos
            quality -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            length = baos.toByteArray().length;
        }
        return baos.toByteArray();
    }

    /**
     * 获取唯一标识
     */
    private String buildTransaction(final String type) {
        // Appends the current millisecond time to the type, so "music" at time 1000 gives
        // "music1000", and a null type gives only the time; two calls with the same type in one
        // millisecond produce equal values.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Takes already signed parameters as JSON; a "retcode" key marks a server error, and its
     * "retmsg" is shown instead of paying. Any JSONException from parsing or from a missing
     * required key is caught below and shown as a toast, so callers never see it thrown.
     */
    public void pay(String payJson) throws JSONException {
        try {
            PayReq req = new PayReq();
            final JSONObject json = new JSONObject(payJson);
            if (json.has("retcode")) {
                Toast.makeText(context, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
            } else {
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                // "prepayid" wins over "prepay_id", while "nonce_str" wins over "noncestr"; if
                // neither spelling is present the field stays unset and the request is still sent.
                if (json.has("prepayid")) {
                    req.prepayId=json.getString("prepayid");
                }else if (json.has("prepay_id")) {
                    req.prepayId=json.getString("prepay_id");
                }

                if (json.has("nonce_str")) {
                    req.nonceStr=json.getString("nonce_str");
                }else if (json.has("noncestr")) {
                    req.nonceStr=json.getString("noncestr");
                }

                // appid, partnerid, timestamp, package and sign are required: getString throws for
                // a missing key, which ends in the parameter-error toast.
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                req.sign = json.getString("sign");
                req.extData = "app data"; // optional
                mIWXAPI.sendReq(req);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "支付参数错误,请阅读帮助文档。", Toast.LENGTH_SHORT).show();
        }
    }

    //分享小程序
    public void shareApplet(String webpageUrl, String userName, String path, String title, String content, String iconUrl) {
        // Builds a mini-program card whose webpageUrl is used by WeChat clients too old to show
        // mini-programs, and always sends it to a chat session. The icon is loaded on the caller's
        // thread because no worker thread is started here.
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
        miniProgramObj.userName = userName;     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = content;               // 小程序消息desc
        Bitmap bitmap = AppUtils.loadBitmapFromUrl(iconUrl);
        if (bitmap != null) {
            bitmap = AppUtils.createThumbnail(bitmap);
        }
        // This second check covers both a failed load and a null result from createThumbnail,
        // falling back to the launcher icon.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        msg.thumbData = AppUtils.bitmapToByteArray(bitmap, true);                      // 小程序消息封面图片
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mIWXAPI.sendReq(req);

    }

    public void shareMusic(String shareMedia, String title, String content, String iconUrl, String musicUrl, String linkUrl) {
        // The music URL is the playable data URL and linkUrl becomes the low-bandwidth URL.
        WXMusicObject music = new WXMusicObject();
        music.musicDataUrl = musicUrl;
        music.musicLowBandUrl = linkUrl;


        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = content;


        Bitmap bitmap = AppUtils.loadBitmapFromUrl(iconUrl);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        // The thumbnail is fixed at 200x200 and then squeezed under 32 KB by bmpToByteArray.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        msg.thumbData = bmpToByteArray(thumbBmp);
        // The source bitmap is released only after thumbData already holds the encoded bytes.
        bitmap.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = msg;

        // "WEIXIN" sends to a chat; any other value sends to the timeline.
        if (shareMedia.equals("WEIXIN")) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        mIWXAPI.sendReq(req);
    }

    public void shareVideo(String shareMedia, String title, String content, String iconUrl, String linkUrl) {
        // Same flow as shareMusic, with linkUrl as the video URL, a 200x200 thumbnail and the same
        // scene choice.
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = linkUrl;


        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = content;

        Bitmap bitmap = AppUtils.loadBitmapFromUrl(iconUrl);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        msg.thumbData = bmpToByteArray(thumbBmp);
        bitmap.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;

        if (shareMedia.equals("WEIXIN")) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        mIWXAPI.sendReq(req);
    }

    //微信分享
    public void shareWX(String title, String content, String targetUrl, String imgUrl, int shareType) {
        // After the entry check, all work runs on a new thread so bitmap loading stays off the
        // caller's thread. shareType 3 shares text, 0 a webpage, and any other value an image;
        // every branch sends to a chat session.
        if (!Wechat.isWXEntry(context)) {
            Toast.makeText(context, "微信文件丢失!", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread() {
            @Override
            public void run() {
                WXMediaMessage msg = null;
                Bitmap bitmap = null;
                // 分享文字
                if (shareType == 3) {
                    // Text shares need no thumbnail and return right after sending.
                    WXTextObject textObject = new WXTextObject();
                    textObject.text = content;

                    msg = new WXMediaMessage();
                    msg.mediaObject = textObject;
                    msg.description = content;

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("text");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    mIWXAPI.sendReq(req);
                    return;
                }

                // 分享网络图片web
                if (shareType == 0) {
                    // Webpage card: the icon comes from imgUrl, is thumbnailed, and falls back to
                    // the launcher icon when either step yields null.
                    WXWebpageObject object = new WXWebpageObject();
                    object.webpageUrl = targetUrl;

                    msg = new WXMediaMessage(object);
                    msg.title = title;
                    msg.description = content;

                    bitmap = AppUtils.loadBitmapFromUrl(imgUrl);
                    if (bitmap != null) {
                        bitmap = AppUtils.createThumbnail(bitmap);
                    }
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    }
                } else {
                    // 分享本地或者网络图片
                    if (checkVersionValid() && checkAndroidNotBelowN() && !imgUrl.startsWith("http")) {
                        // A local path (not starting with "http") on API 24+ with a new enough
                        // WeChat is shared by content URI, so WeChat reads the file itself and
                        // bitmap stays null, which skips the thumbnail step. A missing file makes
                        // getFileUri return null, and that null is set as the image path.
                        File file = new File(imgUrl);
                        String uri = getFileUri(context, file);
                        WXImageObject imgObj = new WXImageObject();
                        imgObj.setImagePath(uri);
                        msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                    } else {
                        // Otherwise the image is decoded into memory and embedded; a null decode
                        // shows a toast and cancels the share.
                        bitmap = AppUtils.loadBitmap(imgUrl);
                        if (bitmap == null) {
                            AppUtils.showToast(context, "分享的图片有误");
                            return;
                        }
                        WXImageObject imgObj = new WXImageObject(bitmap);
                        msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                    }
                }

                // The webpage thumbnail keeps the size of the already thumbnailed bitmap, while
                // image shares shrink to a fifth in each dimension, e.g. 1000x800 becomes 200x160,
                // before the 32 KB JPEG loop.
                if (bitmap != null) {
                    if (shareType == 0) {
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        msg.thumbData = bmpToByteArray(thumbBmp);
                    } else {
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5, true);
                        msg.thumbData = bmpToByteArray(thumbBmp);
                    }
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction here is the bare timestamp, not a buildTransaction value.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                mIWXAPI.sendReq(req);
            }
        }.start();
    }


    /**
     * Same as shareWX minus the text and content-URI paths, and it sends to the timeline.
     * shareType 0 shares a webpage; any other value shares an image decoded into memory.
     */
    public void shareWXTimeline(String title, String content, String targetUrl, String imgUrl, int shareType) {
        if (!Wechat.isWXEntry(context)) {
            Toast.makeText(context, "微信文件丢失!", Toast.LENGTH_SHORT).show();
            return;
        }

        new Thread() {
            @Override
            public void run() {
                WXMediaMessage msg = null;
                Bitmap bitmap = null;
                // 分享网络图片
                if (shareType == 0) {
                    WXWebpageObject object = new WXWebpageObject();
                    object.webpageUrl = targetUrl;

                    msg = new WXMediaMessage(object);
                    msg.title = title;
                    msg.description = content;

                    bitmap = AppUtils.loadBitmapFromUrl(imgUrl);
                    if (bitmap != null) {
                        bitmap = AppUtils.createThumbnail(bitmap);
                    }
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    }
                } else {
                    bitmap = AppUtils.loadBitmap(imgUrl);
                    WXImageObject imgObj = new WXImageObject(bitmap);
                    msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                }

                if (bitmap != null) {
                    if (shareType == 0) {
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        msg.thumbData = bmpToByteArray(thumbBmp);
                    } else {
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5, true);
                        msg.thumbData = bmpToByteArray(thumbBmp);
                    }
                } else {
                    // A null bitmap at this point can only come from an image share, since the
                    // webpage branch always falls back to the launcher icon; it shows a toast and
                    // nothing is sent.
                    AppUtils.showToast(context, "分享的图片有误");
                    return;
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                mIWXAPI.sendReq(req);

            }
        }.start();
    }

    /**
     * 微信客服
     * @param url   客服链接
     * @param corpId 企业ID
     */
    public void wxCustomerService(String url, String corpId) {
        // The request is sent only when the installed WeChat reports support for customer-service
        // chat; otherwise the method does nothing.
        if (mIWXAPI.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId;
            req.url = url;

            mIWXAPI.sendReq(req);
        }
    }

    //=======================微信app支付start====================================

    /**
     *   支付入口
     * @param mch_id  微信商户号
     * @param body  商品描述
     * @param out_trade_no     订单号
     * @param total_fee  总金额 整数 单位分
     * @param notify_url  回调地址
     * @param key  api秘钥
     */
    public void pay(String mch_id,String body,String detail,String out_trade_no, String total_fee,String notify_url,String key,String attach){
        // Parameters go into a TreeMap so SignUtils.sign receives the keys in ascending order. The
        // nonce is a random UUID with its dashes removed, 32 hex characters.
        final Gson gson =new Gson();
        String nonceStr = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> parametersMap = new TreeMap<String,String>();
        parametersMap.put("appid", appId);
        parametersMap.put("body", body);
        parametersMap.put("mch_id", mch_id);
        parametersMap.put("nonce_str", nonceStr);
        parametersMap.put("notify_url", notify_url);
        parametersMap.put("out_trade_no", out_trade_no);
        parametersMap.put("spbill_create_ip", "102.43.287.33");
        parametersMap.put("total_fee", total_fee);
        parametersMap.put("trade_type", "APP");
        // attach and detail are added only when non-empty, so they are left out of the signed set
        // otherwise.
        if(!TextUtils.isEmpty(attach)){
            parametersMap.put("attach", attach);
        }
        if(!TextUtils.isEmpty(detail)){
            parametersMap.put("detail",detail);
        }
        String order =null;
        try {
            // If signing throws, order stays null and httpsRequest then posts no body.
            order = SignUtils.sign(parametersMap, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalOrder= order;
        // The HTTP call runs on a new thread; every UI follow-up is posted through
        // MainThreadPoster because toasts and the JSON pay must run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String pay = httpsRequest(AppConfig.getInstance(context).wxPayUrl, "POST", finalOrder);
                // httpsRequest returns null on any failure, so a failed request or an empty reply
                // ends here with no message.
                if(TextUtils.isEmpty(pay)){
                    return;
                }
                try {
                    // 解析返回结果
                    Map<String, String> map = SignUtils.parse(pay);
                    // err_code_des is read up front so both the result-failure branch and the
                    // fallback branch can show it.
                    final String errMsg = map.get("err_code_des");
                    String returnCode = map.get("return_code");
                    // Payment goes ahead only when both return_code and result_code are "SUCCESS".
                    if (returnCode.equals("SUCCESS")) {
                        String resultCode = map.get("result_code");
                        if (resultCode.equals("SUCCESS")) {
                            // The order reply is reshaped into app-pay parameters: order-only keys
                            // are removed, nonce_str and prepay_id are renamed to noncestr and
                            // prepayid, and package, partnerid and timestamp are added. Keys not
                            // removed here, such as appid, stay and are signed again.
                            map.remove("return_msg");
                            map.remove("return_code");
                            map.remove("result_code");
                            map.remove("mch_id");
                            map.remove("trade_type");
                            String noncestr = map.get("nonce_str");
                            String prepayid = map.get("prepay_id");
                            map.remove("nonce_str");
                            map.remove("prepay_id");
                            map.put("prepayid", prepayid);
                            map.put("noncestr", noncestr);
                            map.put("package", "Sign=WXPay");
                            map.put("partnerid", mch_id);
                            map.put("timestamp", System.currentTimeMillis() + "");
                            // The map is re-signed and parsed back into a map, so the JSON passed
                            // to pay(String) carries the new sign alongside appid, partnerid,
                            // prepayid, noncestr, timestamp and package, which are the keys that
                            // method reads.
                            String signed = SignUtils.sign(map, key);//重新签名
                            Map<String, String> finalMap = SignUtils.parse(signed);//解析签名后的参数
                            final String paramMapjson = gson.toJson(finalMap);//转化成json串,调起支付
                            MainThreadPoster.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        pay(paramMapjson);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }else {//支付失败
                            MainThreadPoster.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }else if (map.get("return_code") != null &&"FAIL".equals(map.get("return_code"))) {
                        // return_code "FAIL" shows the server's return_msg.
                        final String returnMsg = map.get("return_msg");
                        MainThreadPoster.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else{
                        // Any other return_code shows err_code_des, which may be null.
                        MainThreadPoster.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Parsing or signing failures are only logged; the user sees no message.
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Sends outputStr as UTF-8 when non-null, then reads the whole reply line by line and joins
     * the lines with no separator, so line breaks are dropped. Returns null on any exception,
     * including an HTTP error status, because getInputStream throws for those.
     */
    private static String httpsRequest(String requestUrl, String requestMethod, String outputStr) {
        try {
            URL url = new URL(requestUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // 设置请求方式（GET/POST）
            conn.setRequestMethod(requestMethod);
            // Every request is labelled form-urlencoded, whatever the body holds.
            conn.setRequestProperty( "content-type", "application/x-www-form-urlencoded" );//加入数据类型
            // 当outputStr不为null时向输出流写数据
            if (null != outputStr) {
                OutputStream outputStream = conn.getOutputStream();
                // 注意编码格式
                outputStream.write(outputStr.getBytes("UTF-8"));
                outputStream.close();
            }

            // 从输入流读取返回内容
            InputStream inputStream = conn.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line = null;
            StringBuffer buffer = new StringBuffer();
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
            }
            // 释放资源
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();
            conn.disconnect();
            return buffer.toString();
        } catch (ConnectException ce) {
            System.out.println("连接超时：{}" + ce);
        } catch (Exception e) {
            System.out.println("https请求异常：{}" + e);
        }
        return null;
    }
    //==========================微信app支付end=================================
}
