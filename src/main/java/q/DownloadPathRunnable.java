/*
 * Runs after a share image download. A non-empty path becomes the item's image URL, and an empty
 * one shows an error toast. Either way the item is then shared with type 1.
 */
package q;

import android.text.TextUtils;

import app.util.AppUtils;
import app.util.ShareHelper;

class DownloadPathRunnable implements Runnable {
    final ShareDownloadCallback callback;
    final String path;

    DownloadPathRunnable(ShareDownloadCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(path)) {
            callback.item.imageurl =  path;
        } else {
            AppUtils.showToast(callback.context, "图片地址有误，请重新尝试！");
        }
        ShareHelper.handleShare(callback.context, callback.item, 1);
    }
}
