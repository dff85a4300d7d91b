/*
 * Download listener for a single share image. getDownPath wraps the path in a DownloadPathRunnable
 * posted through MainThreadPoster, and that runnable reads this object's item and context. The
 * multi-image callback does nothing.
 */
package q;

import android.content.Context;

import com.obdara.app.modes.ShareItem;

import java.util.List;

import app.util.FileDownloader;
import app.util.MainThreadPoster;

class ShareDownloadCallback implements FileDownloader.DownloadListener {
    final ShareItem item;
    final Context context;

    ShareDownloadCallback(ShareItem item, Context context) {
        this.item = item;
        this.context = context;
    }

    @Override
    public void onDownPath(List<String> imagePaths) {

    }

    //图片分享下载回调地址
    @Override
    public void getDownPath(String path) {
        MainThreadPoster.getInstance().post(new DownloadPathRunnable(this, path));
    }
}
