/*
 * Fetches a URL into a local file on a new thread for each call, then records in SpUtils what was
 * saved, but only when the whole body was written. All three entry points share save, which
 * streams the HTTP body to the path. Given a handler, save also reports each change in whole
 * percent.
 */
package app.util;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file on a worker thread. downloadWithProgress tells its handler 1 (started),
 * 2 (progress, arg1 = percent), 3 (failed) and 4 (done). A whole APK is recorded under
 * "updateVersionCode" with its version; an inject file (type 0 css, 1 js) under
 * "downloadcsspath" or "downloadjspath".
 */
public class ApkDownloader {

    public void downloadFile(Context context, String url, String path, int type) {
        new Thread(() -> {
            if (save(url, path, null)) {
                SpUtils.put(context, type == 0 ? "downloadcsspath" : "downloadjspath", path);
            }
        }).start();
    }

    public void download(Context context, String url, String path, String versionCode) {
        new Thread(() -> {
            if (save(url, path, null)) {
                SpUtils.put(context, "updateVersionCode", versionCode);
            }
        }).start();
    }

    public void downloadWithProgress(Context context, String url, String path, String versionCode, Handler handler) {
        new Thread(() -> {
            // Sent before the connection opens, so the receiver hears of the start before any
            // network wait.
            handler.sendEmptyMessage(1);
            if (save(url, path, handler)) {
                SpUtils.put(context, "updateVersionCode", versionCode);
                handler.sendEmptyMessage(4);
            } else {
                handler.sendEmptyMessage(3);
            }
        }).start();
    }

    private static boolean save(String url, String path, Handler handler) {
        File file = new File(path);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 fails before the output file is opened, so no file is
            // created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // This is -1 when the server sends no length; then total > 0 fails and no progress
            // messages are sent.
            long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int percent = -1;
                int size;
                while ((size = in.read(buf)) != -1) {
                    out.write(buf, 0, size);
                    done += size;
                    // A message goes out only when the whole percent changes. With total 200000,
                    // the first 8192 bytes give 819200 / 200000 = 4; a later read that still gives
                    // 4 sends nothing.
                    if (handler != null && total > 0 && done * 100 / total != percent) {
                        percent = (int) (done * 100 / total);
                        handler.sendMessage(handler.obtainMessage(2, percent, 0));
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // A partly written file is removed, so a failed download leaves nothing at the path.
            file.delete();
            return false;
        }
    }
}
