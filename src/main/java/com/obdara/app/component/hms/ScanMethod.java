/*
 * Reads QR and barcode content from three sources: the camera scan screen, a gallery image URI, or
 * a string that is either a base64 data URL or an image web address. Every source ends in one
 * decode step that takes only the first code found. Results go out as a "qrcodeResult" EventBus
 * message that carries the caller's callback name and the decoded text. No message is sent when
 * nothing decodes. Network and base64 sources are read on a new thread; the URI bitmap is read on
 * the calling thread.
 */
package com.obdara.app.component.hms;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.obdara.app.modes.EventBusMessage;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 华为扫码管理
 */
public class ScanMethod {

    /**
     * 启动扫码界面
     */
    public static void startScan(Activity activity){
        // 10139 为扫码请求码
        ScanUtil.startScan(activity, 10139, null);
    }

    /**
     * 扫码结果处理
     */
    public static void scanResult(Intent data,String callback){

        // 获取扫码结果
        HmsScan scan = data.getParcelableExtra("SCAN_RESULT");
        // A scan result with no HmsScan extra posts nothing.
        if (scan != null) {
            sendEventBus(callback,scan.getOriginalValue());
        }
    }

    /**
     * 扫码相册
     */

    public static void ImageCodeScan(Activity activity, Uri imageUri,String callback){

        Bitmap bitmap = null;
        // A read failure is rethrown unchecked, so it reaches the caller instead of quietly
        // returning.
        try {
            // 使用MediaStore的getBitmap方法从Uri获取Bitmap
            bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri);
        } catch (IOException e) {
            // 如果在获取Bitmap的过程中发生错误，处理异常
            throw new RuntimeException(e);
        }

        final Bitmap finalBitmap = bitmap;
        // 创建一个新的线程来执行二维码扫描操作
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 在新线程中执行二维码扫描方法，传入转换后的Bitmap对象
                ImageCodeScan(activity, finalBitmap,callback);
            }
        }).start();
    }

    /**
     * This runs on the calling thread. Several codes may be found, but only index 0 is reported;
     * an empty or null result posts nothing.
     */
    public static void ImageCodeScan(Activity activity, Bitmap bitmap,String callback){
        HmsScan[] hmsScans= ScanUtil.decodeWithBitmap(activity, bitmap,
                new HmsScanAnalyzerOptions.Creator()
                        .setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE, 8191)//设置扫码格式
                        .setPhotoMode(true)
                        .create());
        if (hmsScans!=null&&hmsScans.length>0){
            sendEventBus(callback,hmsScans[0].getOriginalValue());
        }
    }


    // 从字符串中解码二维码：但要先能把字符串转位图

    public static void ImageCodeScan(Activity activity, String imageSource,String callback){
        // Work happens off the calling thread because decodeImage may fetch over the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                decodeImage(activity, imageSource,callback);
            }
        }).start();
    }
    private static void decodeImage(Activity activity, String imageSource,String callback){

        Bitmap bitmap =null;

        // Any string containing "data:image/" anywhere is taken as base64. Everything else is
        // fetched as a URL.
        if (imageSource.contains("data:image/")){//字符串
            bitmap = stringToBitmap(imageSource);
        } else {// 网络图片
            bitmap = getBitmap(imageSource);
        }

        // If the download or the base64 decode fails, the bitmap is null and the method returns
        // with no result posted.
        if (bitmap==null){
            return;
        }
        ImageCodeScan(activity, bitmap,callback);

    }

    public static Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Only the connect timeout is limited to 5000 ms. The body is decoded only for HTTP
            // 200; other status codes, or any exception, give null.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    // 将base64字符串转换为位图
    public static Bitmap stringToBitmap(String base64String){
        Bitmap bitmap = null;

        try {
            //Base64解码
            String base64Data = base64String.split(",")[1];
            byte[] imgBytes = Base64.decode(base64Data, Base64.DEFAULT);
            //将解码后的数据转换成Bitmap
            bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        } catch (Exception e){
            e.printStackTrace();
        }

        return  bitmap;
    }

    private static void sendEventBus(String callback, String result) {
        // 发布二维码结果
        EventBusMessage message = new EventBusMessage();
        // Subscribers tell this message apart from others by flag1; the map holds the callback
        // name and the decoded text.
        message.flag1 = "qrcodeResult";
        Map<String, String> map = new HashMap<>();
        map.put("callback", callback);
        map.put("result", result);
        message.setMapData(map);
        EventBus.getDefault().post(message);
    }


}
