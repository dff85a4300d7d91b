/*
 * Watches the external images collection for new screenshots and announces each one as a
 * "screenshort_send" EventBus message carrying the file path. On each change it queries the
 * changed uri for its newest row. The row is accepted only when its path looks like a screenshot
 * and its DATE_ADDED is within ten seconds of now, and a repeat of the last sent path is dropped.
 * That last path is static, so every registered observer shares it. Callers must keep the returned
 * observer to pass to unregisterObserver.
 */
package app.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obdara.app.modes.EventBusMessage;

import org.greenrobot.eventbus.EventBus;

public class ScreenshotObserver {
    private static final String imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    private static final String[] imageColumns = new String[]{
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_ADDED
    };
    public static String currentPath;
    private static String logTag = "tag";
    private static String lastSentPath;

    // 判断路径是否是截屏路径
    private static boolean isScreenshot(String path) {
        // 根据路径判断是否为截屏
        return path.toLowerCase().contains("screenshot") || path.contains("截屏") || path.contains("截图");
    }

    /**
     * DATE_ADDED is in seconds, hence the division by 1000 in onChange; the check is symmetric, so
     * a difference of 10 passes in either direction while 11 does not.
     */
    private static boolean isRecent(long currentTimeStamp, long timestamp) {
        return (Math.abs(currentTimeStamp - timestamp) <= 10);  // 10秒
    }

    public static ContentObserver registerObserver(final Activity activity) {
        final ContentResolver resolver = activity.getContentResolver();
        // With a null Handler, onChange runs on the thread that delivers the notification rather
        // than the main thread, so the EventBus post comes from that thread.
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // The test is a string prefix, so uris of single items inside the collection pass
                // as well as the collection uri itself.
                if (uri.toString().startsWith(imagesUri)) {
                    Cursor cursor = null;
                    try {
                        cursor = resolver.query(uri, imageColumns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
                        if (cursor != null && cursor.moveToFirst()) {
                            // A null path makes isScreenshot throw, and the catch below swallows
                            // that like any other query failure.
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                            long timestamp = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
                            long currentTimeStamp = System.currentTimeMillis() / 1000;

                            // 判断是否是截屏图片并且时间是否接近
                            if (isScreenshot(path) && isRecent(currentTimeStamp, timestamp)) {
                                // 判断是否重复发送，重复时直接返回
                                if (!TextUtils.isEmpty(lastSentPath) && lastSentPath.equalsIgnoreCase(path)) {
                                    // This return still runs the finally block, so the cursor is
                                    // closed, but super.onChange is skipped.
                                    return;
                                }
                                lastSentPath = path;

                                EventBusMessage eventBusMessage = new EventBusMessage();
                                eventBusMessage.flag1 = "screenshort_send";
                                eventBusMessage.setObject(path);
                                EventBus.getDefault().post(eventBusMessage);
                            }
                        }
                    } catch (Exception e) {
                        // 查询失败时忽略
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                super.onChange(selfChange, uri);
            }
        };

        // 注册观察者
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);

        // Only this returned instance can later be unregistered.
        return observer;
    }

    // 注销观察者
    public static void unregisterObserver(ContentResolver resolver, ContentObserver observer) {
        // Pass the observer returned by registerObserver; after this it gets no further onChange
        // calls.
        resolver.unregisterContentObserver(observer);
    }
}
