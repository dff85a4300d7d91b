package app.util;

import android.content.Context;

import com.obdara.app.modes.SHARE_MEDIA;
import com.obdara.app.modes.ShareItem;

import q.ShareManager;

/**
 * Shares a ShareItem whose image is a local file: to its platform, or with the system's share
 * sheet when it names none.
 */
public class ShareHelper {
    /** The web page's callback of the last platform share. */
    public static String callbackMethod;

    public static void handleShare(Context context, ShareItem item, int shareType) {
        for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
            if (media.toString().equalsIgnoreCase(item.platform)) {
                ShareManager.getInstance(context).shareWithMedia(media, item.title, item.content,
                        item.targetUrl, item.imageurl, shareType, item.callbackMethod);
                return;
            }
        }
        ShareManager.shareImage(context, item.imageurl);
    }
}
