/*
 * Tests the Wechat wrapper by putting a dynamic proxy in place of its private IWXAPI. The proxy
 * records every request Wechat sends and reports a chosen WeChat support level, so each test reads
 * the built pay, mini-program, customer-service and share requests straight from the list. Payment
 * is tested twice. One path builds the request from a JSON string. The other runs a unified-order
 * round trip against a MockWebServer whose URL is written into the AppConfig singleton, and checks
 * both signatures with a local MD5 helper. Work that finishes on other threads is awaited by
 * polling the list or the latest toast, with bounded waits.
 */
package com.obdara.app.component.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import config.AppConfig;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import util.SignUtils;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A CopyOnWriteArrayList, so the test thread can poll the list while sends arrive from
     * elsewhere. The image share, for example, is awaited without draining the main looper.
     */
    private final List<BaseReq> sent = new CopyOnWriteArrayList<>();
    private final MockWebServer server = new MockWebServer();
    /**
     * Read when the test object is built, so tearDown can restore the singleton's pay URL after a
     * test points it at the mock server.
     */
    private final String savedPayUrl = AppConfig.getInstance(app).wxPayUrl;

    @After
    public void tearDown() throws Exception {
        // Restored before the server shuts down, so later code reading the shared AppConfig does
        // not keep the mock server's address.
        AppConfig.getInstance(app).wxPayUrl = savedPayUrl;
        server.shutdown();
    }

    /** A Wechat whose WeChat app (supporting API level supportApi) records the requests. */
    private Wechat wechat(int supportApi) throws Exception {
        // The constructor's own API object is replaced just below, so calls to the WeChat app
        // never leave the test.
        Wechat wechat = new Wechat(app, "wxid", "secret");
        // In the proxy, sendReq is recorded and reports success, and getWXAppSupportAPI returns
        // the chosen level. Every other method returns true if it returns boolean, and null
        // otherwise.
        IWXAPI api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "sendReq":
                            sent.add((BaseReq) args[0]);
                            return true;
                        case "getWXAppSupportAPI":
                            return supportApi;
                        default:
                            return method.getReturnType() == boolean.class ? true : null;
                    }
                });
        // Injected by reflection into the private field mIWXAPI, so the test breaks if that field
        // is renamed.
        Field field = Wechat.class.getDeclaredField("mIWXAPI");
        field.setAccessible(true);
        field.set(wechat, api);
        return wechat;
    }

    /**
     * Sorts the keys with a TreeMap, skips "sign" and joins the rest as key=value&. It then
     * appends key=<key>, hashes the UTF-8 bytes with MD5 and returns uppercase hex. For example,
     * {b=2, a=1} with key K hashes the text "a=1&b=2&key=K".
     */
    private static String md5Sign(Map<String, String> params, String key) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((text + "key=" + key).getBytes("UTF-8"));
        // BigInteger(1, ...) reads the digest as a positive number, and %032X pads back the
        // leading zeros that BigInteger drops, so the result is always 32 characters long.
        return String.format("%032X", new BigInteger(1, md5));
    }

    @Test
    public void payFromJsonAndItsErrors() throws Exception {
        Wechat wechat = wechat(0);
        // A complete pay JSON sends one PayReq, whose fields are taken from the JSON keys such as
        // prepay_id and noncestr.
        wechat.pay("{\"appid\":\"wxid\",\"partnerid\":\"p1\",\"prepay_id\":\"pre1\",\"noncestr\":\"n1\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"S\"}");
        PayReq pay = (PayReq) sent.get(0);
        assertEquals("pre1", pay.prepayId);
        assertEquals("n1", pay.nonceStr);
        assertEquals("p1", pay.partnerId);
        assertEquals("Sign=WXPay", pay.packageValue);
        // JSON with only appid is rejected with a toast and sends nothing.
        wechat.pay("{\"appid\":\"wxid\"}");
        assertEquals("支付参数错误,请阅读帮助文档。", ShadowToast.getTextOfLatestToast());
        // A retcode reply shows a toast that ends with its retmsg, here "bad".
        wechat.pay("{\"retcode\":-1,\"retmsg\":\"bad\"}");
        assertEquals("返回错误bad", ShadowToast.getTextOfLatestToast());
        // Only the first of the three pay calls reached the API.
        assertEquals(1, sent.size());
    }

    @Test
    public void unifiedOrderIsSignedAndItsAnswerStartsThePay() throws Exception {
        // MockWebServer answers in queue order, so the first order gets this SUCCESS reply with
        // prepay_id pre2 and the second gets the FAIL reply below.
        server.enqueue(new MockResponse().setBody("<xml><return_code><![CDATA[SUCCESS]]></return_code><result_code>SUCCESS</result_code>"
                + "<appid>wxid</appid><mch_id>m1</mch_id><nonce_str>n2</nonce_str><prepay_id>pre2</prepay_id><sign>OLD</sign></xml>"));
        server.enqueue(new MockResponse().setBody("<xml><return_code>FAIL</return_code><return_msg>签名错误</return_msg></xml>"));
        // This must be set before pay is called, because pay posts to the configured URL.
        AppConfig.getInstance(app).wxPayUrl = server.url("/pay/unifiedorder").toString();
        Wechat wechat = wechat(0);
        // The seventh argument, KEY, is the key used to sign both the order post and the app-side
        // PayReq.
        wechat.pay("m1", "goods", "", "order1", "100", "http://127.0.0.1/notify", "KEY", "");
        // takeRequest blocks until the order post arrives. Its sign must equal a local MD5 over
        // all the other posted fields, which pins the signing scheme.
        Map<String, String> order = SignUtils.parse(server.takeRequest().getBody().readUtf8());
        assertEquals("order1", order.get("out_trade_no"));
        assertEquals("APP", order.get("trade_type"));
        assertEquals(md5Sign(order, "KEY"), order.get("sign"));
        // The PayReq is sent only after the XML answer is handled. The loop waits up to 500 × 20
        // ms = 10 s and idles the main looper each round so posted work runs.
        for (int i = 0; i < 500 && sent.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        PayReq pay = (PayReq) sent.get(0);
        assertEquals("pre2", pay.prepayId);
        assertEquals("m1", pay.partnerId);
        assertEquals("Sign=WXPay", pay.packageValue);
        // The app-side signature covers exactly these six fields, using the key prepayid without
        // an underscore. The expected value differs from the server's "OLD" sign, so that sign is
        // never passed through.
        Map<String, String> signed = new TreeMap<>();
        signed.put("appid", pay.appId);
        signed.put("partnerid", pay.partnerId);
        signed.put("prepayid", pay.prepayId);
        signed.put("noncestr", pay.nonceStr);
        signed.put("timestamp", pay.timeStamp);
        signed.put("package", pay.packageValue);
        assertEquals(md5Sign(signed, "KEY"), pay.sign);

        // The second order gets the FAIL reply, and its return_msg must become the latest toast.
        wechat.pay("m1", "goods", "", "order2", "100", "http://127.0.0.1/notify", "KEY", "");
        // This consumes the second post so the queue stays in step.
        server.takeRequest();
        for (int i = 0; i < 500 && !"签名错误".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void miniProgramCustomerServiceAndMediaShares() throws Exception {
        // At support level 0 the customer-service call sends nothing.
        Wechat old = wechat(0);
        old.wxCustomerService("http://127.0.0.1/kf", "corp");
        assertTrue(sent.isEmpty());
        // A nonzero level at which the same customer-service call does send. The later sent.get(n)
        // indexes rely on each call below adding exactly one request, in call order.
        Wechat wechat = wechat(0x2800073A);
        wechat.openXCX("gh_1", "pages/a", 2);
        WXLaunchMiniProgram.Req mini = (WXLaunchMiniProgram.Req) sent.get(0);
        assertEquals("gh_1", mini.userName);
        assertEquals("pages/a", mini.path);
        assertEquals(2, mini.miniprogramType);
        wechat.wxCustomerService("http://127.0.0.1/kf", "corp");
        assertEquals("corp", ((WXOpenCustomerServiceChat.Req) sent.get(1)).corpId);
        // The scene string "WEIXIN" maps to WXSceneSession, and "WEIXIN_TIMELINE" in the next
        // share maps to WXSceneTimeline.
        wechat.shareMusic("WEIXIN", "t", "c", "", "http://127.0.0.1/m.mp3", "http://127.0.0.1/l");
        SendMessageToWX.Req music = (SendMessageToWX.Req) sent.get(2);
        assertEquals("http://127.0.0.1/m.mp3", ((WXMusicObject) music.message.mediaObject).musicDataUrl);
        assertEquals(SendMessageToWX.Req.WXSceneSession, music.scene);
        wechat.shareVideo("WEIXIN_TIMELINE", "t", "c", "", "http://127.0.0.1/v");
        SendMessageToWX.Req video = (SendMessageToWX.Req) sent.get(3);
        assertEquals("http://127.0.0.1/v", ((WXVideoObject) video.message.mediaObject).videoUrl);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, video.scene);
        wechat.shareApplet("http://127.0.0.1/w", "gh_2", "pages/b", "t", "c", "");
        WXMiniProgramObject applet = (WXMiniProgramObject) ((SendMessageToWX.Req) sent.get(4)).message.mediaObject;
        assertEquals("gh_2", applet.userName);
        assertEquals("pages/b", applet.path);

        // an image share from a network address sends the loaded image
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 20×20 PNG served by the mock server, so the share must download and decode the
        // image. The wait below polls up to 10 s without idling the looper.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        wechat.shareWX("t", "c", "", server.url("/i.png").toString(), 1);
        for (int i = 0; i < 500 && sent.size() < 6; i++) Thread.sleep(20);
        WXImageObject image = (WXImageObject) ((SendMessageToWX.Req) sent.get(5)).message.mediaObject;
        assertTrue(image.imageData.length > 0);
    }
}
