/*
 * Feeds ScanMethod images in several forms and reads the decoded results off EventBus. The test
 * registers itself, and the map of each qrcodeResult message goes into a blocking queue that next
 * polls. The image is drawn from a ZXing QR matrix and passed three ways: as a bitmap, as a base64
 * PNG data URL and over HTTP from a MockWebServer. The camera path then starts the scan activity
 * and answers it. MainActivity shows plain text as a toast, loads a link in its web fragment and
 * hands a result with a callback to the page as a javascript: call.
 */
package com.obdara.app.component.hms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.ml.scan.HmsScan;
import com.obdara.app.activity.MainActivity;
import com.obdara.app.fragment.MenuLeftFragmentTest;
import com.obdara.app.ke.R;
import com.obdara.app.modes.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ScanMethodTest {
    /**
     * A blocking queue, so next can wait up to 10 seconds for a result posted from another thread.
     */
    private final BlockingQueue<Map<String, ?>> results = new LinkedBlockingQueue<>();

    @Subscribe
    public void onMessage(EventBusMessage message) {
        // Other EventBus messages are ignored; only qrcodeResult maps are kept.
        if ("qrcodeResult".equals(message.flag1)) results.add(message.getMapData());
    }

    private static Bitmap qr(String text) throws Exception {
        // A 200 by 200 matrix becomes a row-major pixel array, black for a set bit and white
        // otherwise; matrix.get takes x before y.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++) pixels[y * 200 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        return Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private String next() throws InterruptedException {
        Map<String, ?> result = results.poll(10, TimeUnit.SECONDS);
        // Joins callback and result with a bar, so a missing callback prints as null. If nothing
        // arrives within 10 seconds, poll returns null and this line throws.
        return result.get("callback") + "|" + result.get("result");
    }

    @Test
    public void decodesBitmapDataUrlHttpAndCameraResultsAndMainActivityTakesThem() throws Exception {
        MenuLeftFragmentTest.resetSingletons();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Registered only after start-up has idled, so only results from the calls below are
        // queued.
        EventBus.getDefault().register(this);

        ScanMethod.ImageCodeScan(activity, qr("from bitmap"), "cb1");
        assertEquals("cb1|from bitmap", next());

        // NO_WRAP keeps the base64 text on one line, with no line breaks inside the data URL.
        String dataUrl = "data:image/png;base64," + Base64.encodeToString(png(qr("from data")), Base64.NO_WRAP);
        ScanMethod.ImageCodeScan(activity, dataUrl, "cb2");
        assertEquals("cb2|from data", next());

        MockWebServer server = new MockWebServer();
        // One queued response serves the single image request.
        server.enqueue(new MockResponse().setBody(new Buffer().write(png(qr("from http")))));
        ScanMethod.ImageCodeScan(activity, server.url("/qr.png").toString(), null);
        assertEquals("null|from http", next());
        server.shutdown();
        shadowOf(Looper.getMainLooper()).idle();

        // The camera scan's answer reaches MainActivity, which shows a text and opens a link as a page.
        ScanMethod.startScan(activity);
        // The scan activity was started for a result; answering it hands the HmsScan back to
        // MainActivity.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan("plain text")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("null|plain text", next());
        // Plain text arrives both as an EventBus result and as a toast.
        assertEquals("plain text", ShadowToast.getTextOfLatestToast());
        // A link with no callback is loaded in the web fragment's WebView rather than posted to a
        // page.
        ScanMethod.scanResult(new Intent().putExtra("SCAN_RESULT", new HmsScan("http://127.0.0.1/scanned")), null);
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.getWebFragment().getView().findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/scanned", shadowOf(webView).getLastLoadedUrl());
        // With a callback, the value goes to the page as a javascript: call instead.
        ScanMethod.scanResult(new Intent().putExtra("SCAN_RESULT", new HmsScan("v")), "pageCb");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:pageCb("));
        // Unregistered so this instance receives nothing after the test.
        EventBus.getDefault().unregister(this);
    }
}
