/*
 * Builds a Weibo multi-message from a title, text, link and image, and sends it through the SDK.
 * The constructor creates and registers the API with the app key, so shareSina and
 * handleWeiboResponse can run right after. If the Weibo app is installed, a background thread
 * fetches the image, builds the text, web page and image objects, then sends the message.
 * Otherwise only a web page object without thumbnail is sent, on the calling thread. The share
 * result must later be fed to handleWeiboResponse, which reports it through WeiboResponse
 * broadcasts.
 */
package com.dorviria.weimo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.UUID;

/**
 * Builds and sends a Weibo share. Field shareType picks the image source: 0 downloads imageUrl, falling
 * back to resource id; other values decode imageUrl as a file path.
 */
public class WeiboShare {
        private int shareType;
        private int imageResId;
        String appKey;
        private String title;
        private String content;
        private String targetUrl;
        private String imageUrl;
        private IWBAPI wbApi;

        /**
         * Registration happens here, once per instance, with the same fixed redirect URL and
         * scopes as the login path.
         */
        public WeiboShare(Activity context, String title, String content, String targetUrl, String imageUrl, String key, int imageResId, int shareType) {
            this.title = title;
            this.content = content;
            this.targetUrl = targetUrl;
            this.imageUrl = imageUrl;
            this.shareType = shareType;
            this.imageResId = imageResId;
            appKey = key;
            wbApi = WBAPIFactory.createWBAPI(context);
            // Both init callbacks are empty, so a failed registration is not reported to the
            // caller.
            wbApi.registerApp(context, new AuthInfo(context, appKey, "http://sns.whalecloud.com/sina2/callback", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"), new SdkListener() {
                @Override
                public void onInitSuccess() {

                }

                @Override
                public void onInitFailure(Exception e) {

                }

            });

        }

        /**
         * Re-encodes at falling JPEG quality until the bytes fit in 32768. If the quality-100
         * result is too large, the loop tries 100, 90, down to 20, then stops when options reaches
         * 10. The last result is returned even if still too large.
         */
        private byte[] bmpToByteArray(Bitmap bitmap){
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 100;
            while (baos.toByteArray().length > 32768 && options != 10) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 10; //每次都减少10
            }
            return baos.toByteArray();
        }

        /**
         * Two-pass decode: the first pass reads only the size, the second decodes pixels, and the
         * result is scaled to that same width and height. Any exception, such as a failed decode
         * leaving bmp null before createScaledBitmap, returns null.
         */
        public static Bitmap convertToBitmap(String path) {
            try {
                //载入需要的图片
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;//设置解码器只解码图片边界
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth
                // and outHeight.
                BitmapFactory.decodeFile(path, opts);
                int actW = opts.outWidth;
                int actH = opts.outHeight;
                opts.inJustDecodeBounds = false;//设置解码器可以解码源文件
                // 这里一定要将其设置回false，因为之前我们将其设置成了true

                int scale = (int)Math.max(0f, 0f);
                opts.inSampleSize = scale;//设置采样率
                Bitmap bmp = BitmapFactory.decodeFile(path, opts);
                bmp = Bitmap.createScaledBitmap(bmp, actW, actH, true);
                return bmp;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Copies in 1024-byte chunks until read returns -1. It closes neither stream, so the
         * caller must.
         */
        private static void copy(InputStream in, OutputStream out) throws IOException {
            byte[] b = new byte[1024];
            int read;
            while ((read = in.read(b)) != -1) {
                out.write(b, 0, read);
            }
        }

        /**
         * Uses the same image source choice as the thumbnail path, so with shareType 0 this can
         * download the image a second time.
         */
        private ImageObject getImageObj(Context context, int id) {
            ImageObject imageObject = new ImageObject();
            // A fresh random UUID is made for each object, so no two built objects share an
            // identify value.
            imageObject.identify = UUID.randomUUID().toString();
            imageObject.title = title;
            imageObject.description = content;
            imageObject.actionUrl = targetUrl;
            Bitmap bmp = null;
            if(shareType == 0)
                bmp = getLocalOrNetBitmap(context, imageUrl, id);
            else
                bmp = convertToBitmap(imageUrl);
            imageObject.setImageData(bmp);
            return imageObject;
        }

        /**
         * The content string fills both text and description, and title is set too.
         */
        private TextObject getTextObj() {
            TextObject textObject = new TextObject();
            textObject.identify = UUID.randomUUID().toString();
            textObject.text = content;
            textObject.title = title;
            textObject.description = content;
            return textObject;
        }

        /**
         * withThumbnail decides whether a thumbnail is attached, while the field shareType picks
         * the image source. Without a thumbnail, actionUrl holds content, a
         * newline, then targetUrl.
         */
        private WebpageObject getWebpageObj(Context context, int id, boolean withThumbnail) {
            WebpageObject webpageObject = new WebpageObject();
            webpageObject.identify = UUID.randomUUID().toString();
            webpageObject.title = title;
            webpageObject.description = content;
            webpageObject.defaultText = content;
            if(withThumbnail) {
                Bitmap bmp = null;
                if(shareType == 0) {
                    bmp = getLocalOrNetBitmap(context, imageUrl, id);
                }
                else
                    bmp = convertToBitmap(imageUrl);
                if(bmp != null) {
                    // The thumbnail is forced to a 120 by 120 square, whatever the source aspect,
                    // before the size-capped JPEG encoding.
                    Bitmap thumb = Bitmap.createScaledBitmap(bmp, 120, 120, true);
                    webpageObject.thumbData = bmpToByteArray(thumb);
                }
                webpageObject.actionUrl = targetUrl;
            }
            else{
                webpageObject.actionUrl = content + "\n" + targetUrl;
            }
            return webpageObject;
        }

        /**
         * Decodes the resource id first as the fallback. It returns the downloaded bitmap only
         * when the fetch and decode both succeed. The emptiness check reads the imageUrl field
         * while the download uses url, and every caller here passes the field.
         */
        public Bitmap getLocalOrNetBitmap(Context context, String url, int id) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
            InputStream in = null;
            BufferedOutputStream out = null;
            try {
                if(imageUrl != null && !imageUrl.equals("") && !imageUrl.isEmpty()) {
                    in = new BufferedInputStream(new URL(url).openStream(), 1024);
                    final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                    out = new BufferedOutputStream(dataStream, 1024);
                    copy(in, out);
                    out.flush();
                    byte[] data = dataStream.toByteArray();

                    // decodeByteArray returns null for data that is not an image, and then the
                    // resource bitmap is returned.
                    Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if(bmp != null)
                        return bmp;
                }
            } catch (Exception e) {
                // download failed: fall back to the resource bitmap
            } finally {
                // Closes the buffered output before the input. Close failures are only printed and
                // do not change the returned bitmap.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        }

        /**
         * Passes the share result intent to the SDK with a WeiboResponse, which broadcasts the
         * outcome code. It is ignored when no API exists.
         */
        public void handleWeiboResponse(Context context, Intent intent) {
            if (wbApi != null)
                wbApi.doResultIntent(intent, new WeiboResponse(context));
        }

        public void shareSina(final Activity context) {
            if(wbApi.isWBAppInstalled()) {
                final WeiboMultiMessage multiMessage = new WeiboMultiMessage();
                // Building the message can open a network stream and decode bitmaps, so this work
                // runs off the calling thread.
                new Thread() {
                    @Override
                    public void run() {
                        // Text and web page objects are added only when shareType is 0; other values
                        // share the image alone.
                        if(shareType == 0) {
                            multiMessage.textObject = getTextObj();
                            multiMessage.mediaObject = getWebpageObj(context, imageResId, true);
                        }
                        multiMessage.imageObject = getImageObj(context, imageResId);

                        // The message is sent from the background thread once all objects are
                        // attached.
                        wbApi.shareMessage(context,multiMessage, true);
                    }
                }.start();

            }
            else {
                // Without the app, no image is fetched. The web page object carries content and
                // targetUrl in actionUrl.
                final WeiboMultiMessage multiMessage = new WeiboMultiMessage();
                multiMessage.mediaObject = getWebpageObj(context, imageResId, false);
                wbApi.shareMessage(context, multiMessage, false);
            }
        }
    }
