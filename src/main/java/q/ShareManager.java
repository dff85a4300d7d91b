/*
 * Drives social sharing through one shared instance. The init methods build per-platform
 * components, setShareContent or shareWithMedia store the title, content, URLs and type, and share
 * dispatches those stored fields to the chosen platform. showShareDialog builds a bottom-sheet
 * grid of platform tiles whose adapter is given this manager, and share dismisses that dialog
 * first. A separate static path captures a view and keeps the parsed ShareItem and its context in
 * static fields for shareFromItem to read, so shareFromJson must run first. The remaining static
 * helpers start send intents for text or images, turning files into FileProvider content Uris.
 */
package q;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.activity.MainActivity;
import com.dorviria.weimo.WeiboShare;
import com.obdara.app.component.qq.TencentComponent;
import com.obdara.app.component.wx.Wechat;
import com.obdara.app.dialog.ShareDialog;
import com.obdara.app.fragment.WebFragment;
import com.obdara.app.ke.R;
import com.obdara.app.manage.ShareRecyclerAdapter;
import com.obdara.app.modes.PlatformBean;
import com.obdara.app.modes.SHARE_MEDIA;
import com.obdara.app.modes.ShareItem;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.FileDownloader;
import app.util.MainThreadPoster;
import app.util.ShareHelper;

/**
 * This is a process-wide singleton. appContext comes from the latest getInstance call, and share
 * casts it to Activity for QQ and Sina and to MainActivity for COPY.
 */
public class ShareManager {
    /**
     * Set only once, by getInstance when it is still null, so every init method returns this same
     * object for chaining.
     */
    private static ShareManager instance;
    /**
     * The last stored payload. setShareContent and shareWithMedia overwrite it and share reads it,
     * so a share uses whichever of those calls came last.
     */
    private String content, imageUrl, targetUrl, title;
    private int shareType;

    /**
     * Static, so it outlives the constructor call; shareWithMedia reads its string resources from
     * it and share hands it to every platform.
     */
    private static Context appContext;

    /**
     * Written only by shareFromJson from the captured group's context and read by shareFromItem;
     * it stays null until shareFromJson has run.
     */
    private static Context viewContext;
    /**
     * Replaced by each shareFromJson parse; if Gson throws, the previous item is kept.
     */
    private static ShareItem shareItem;
    /**
     * The authority is the package name plus ".fileprovider", so a provider must be declared under
     * exactly that authority. getUriForFile throws IllegalArgumentException for a file outside the
     * provider's configured paths.
     */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Lazily creates the instance without locking, then rebinds appContext on every call,
     * including when the instance already exists.
     */
    public static ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager(context);
        }
        appContext = context;
        return instance;
    }

    private ShareManager(Context context) {
        appContext = context;
    }

    //微信分享
    private Wechat wechatComponent;
    //腾讯qq分享
    private TencentComponent tencentComponent;
    /**
     * Set only through setSinaAppKey; share passes it to the WeiboShare built for SINA.
     */
    String sinaAppKey;
    public WeiboShare weiboShare;
    /**
     * Builds a new component from the current appContext on each call. It must run before shareQq
     * or shareQzone, which call the component without a null check.
     */
    public ShareManager initTencent(String qqAppId, String qqAppSecret) {
        tencentComponent = new TencentComponent(appContext, qqAppId);
        return instance;
    }

    public ShareManager initQzone(String zoneAppId, String zoneAppSecret) {
        return instance;
    }

    public ShareManager setSinaAppKey(String sinaAppKey) {
        this.sinaAppKey = sinaAppKey;
        return instance;
    }

    /**
     * Builds a fresh component from the current appContext on each call. Unlike the QQ paths, the
     * WEIXIN paths skip sharing silently if this was never called.
     */
    public ShareManager initWechat(String wxAppId, String wxAppSecret) {
        wechatComponent = new Wechat(appContext, wxAppId, wxAppSecret);
        return instance;
    }



    /**
     * A null or empty title falls back to the app_name string, so title "" shares under the app's
     * name. The other values are stored as given, nulls included.
     */
    public void setShareContent(String title, String shareContent, String imageurl, String shareUrl, int shareType) {
        if (TextUtils.isEmpty(title)) {
            this.title = appContext.getResources().getString(R.string.app_name);
        } else {
            this.title = title;
        }
        this.content = shareContent;
        this.imageUrl = imageurl;
        this.targetUrl = shareUrl;
        this.shareType = shareType;
    }

    /**
     * Replaced on each showShareDialog call and kept so that share can close the picker.
     */
    BottomSheetDialog dialog;
    //平台分享
    public void share(SHARE_MEDIA platform) {
        // Closes any picker shown earlier before the platform UI opens, so it does not remain
        // behind it.
        if (dialog != null){
            dialog.dismiss();
        }
        switch (platform) {
            case QQ:
                shareQq(appContext, title, content, targetUrl, imageUrl, shareType);
                break;
            case QZONE:
                shareQzone(appContext, title, content, targetUrl, imageUrl, shareType);
                break;
            case WEIXIN:
                shareWeixin(appContext, title, content, targetUrl, imageUrl, shareType);
                break;
            case WEIXIN_TIMELINE:
                shareWeixinTimeline(appContext, title, content, targetUrl, imageUrl, shareType);
                break;
            case SINA:
                // A new WeiboShare is built for each share from the stored fields and kept in the
                // public weiboShare field.
                weiboShare = new WeiboShare((Activity) appContext, title, content, targetUrl, imageUrl, sinaAppKey, R.mipmap.ic_launcher, shareType);
                weiboShare.shareSina((Activity) appContext);
                break;
            case COPY:
                WebFragment fragment = ((MainActivity) appContext).getWebFragment();
                String contentText = "";
                // fragment is already typed WebFragment, so this test is false only when it is
                // null; in that case an empty string is copied.
                if (fragment instanceof WebFragment) {
                    contentText = fragment.getUrl();
                }
                AppUtils.copyText(appContext, contentText);

                break;
        }
    }

    /**
     * Stores the payload and records id in ShareHelper.callbackMethod. It then initialises only
     * the component the chosen media needs, from string resources, before calling share.
     */
    public void shareWithMedia(SHARE_MEDIA media, String shareTitle, String shareContent, String shareUrl,
                               String imageurl, int shareType, String id) {
        this.title = shareTitle;
        this.content = shareContent;
        this.targetUrl = shareUrl;
        this.imageUrl = imageurl;
        this.shareType = shareType;
        // Set before the media check, so it is replaced even when the media turns out unsupported
        // and nothing is shared.
        ShareHelper.callbackMethod = id;

        // The constructor is private and instance is assigned only once, so shareManager is this
        // same object; the call just rebinds appContext to its current value.
        ShareManager shareManager = getInstance(appContext);
        // Matching uses media.toString() ignoring case. WEIXIN and WEIXIN_TIMELINE each rebuild
        // the Wechat component on every call, and QQ and qzone each rebuild the TencentComponent.
        if ("WEIXIN".equalsIgnoreCase(media.toString())) {
            shareManager.initWechat(appContext.getResources().getString(R.string.WX_APP_ID),
                    appContext.getResources().getString(R.string.WX_AppSecret));
        } else if ("WEIXIN_TIMELINE".equalsIgnoreCase(media.toString())) {
            shareManager.initWechat(appContext.getResources().getString(R.string.WX_APP_ID),
                    appContext.getResources().getString(R.string.WX_AppSecret));
        } else if ("QQ".equalsIgnoreCase(media.toString())) {
            shareManager.initTencent(appContext.getResources().getString(R.string.QQ_APP_ID),
                    appContext.getResources().getString(R.string.QQ_AppSecret));
        } else if ("qzone".equalsIgnoreCase(media.toString())) {
            shareManager.initTencent(appContext.getResources().getString(R.string.QQ_APP_ID),
                    appContext.getResources().getString(R.string.QQ_AppSecret));
        } else if ("sina".equalsIgnoreCase(media.toString())) {
            shareManager.setSinaAppKey(appContext.getResources().getString(R.string.SINA_APP_KEY));
        } else {
            // A media matching none of the names returns before share, so the picker is not
            // dismissed and nothing is shared or copied.
            return;
        }

        share(media);
    }

    /**
     * context is cast to Activity, and initTencent must have run. The arguments reach qqShare in
     * image, URL, title, content order.
     */
    public void shareQq(Context context, String shareTitle, String shareContent, String shareUrl, String imageurl, int shareType) {
        tencentComponent.qqShare((Activity) context, imageurl, shareUrl, shareTitle, shareContent, shareType);
    }

    public void shareQzone(Context context, String shareTitle, String shareContent, String shareUrl, String imageurl, int shareType) {
        tencentComponent.qqShareTOZone((Activity) context, imageurl, shareUrl, shareTitle, shareContent, shareType);
    }

    /**
     * Does nothing when initWechat has not run.
     */
    public void shareWeixin(Context context, String shareTitle, String shareContent, String shareUrl, String imageurl, int shareType) {
        if (wechatComponent != null)
            wechatComponent.shareWX(shareTitle, shareContent, shareUrl, imageurl, shareType);
    }

    public void shareWeixinTimeline(Context context, String shareTitle, String shareContent, String shareUrl, String imageurl, int shareType) {
        if (wechatComponent != null)
            wechatComponent.shareWXTimeline(shareTitle, shareContent, shareUrl, imageurl, shareType);
    }

    /**
     * Adds one PlatformBean per non-null argument, in argument order. A repeated platform gives a
     * repeated tile, and a call with no arguments shows an empty grid.
     */
    public void showShareDialog(SHARE_MEDIA... platforms) {
        List<PlatformBean> data = new ArrayList<>();
        for (SHARE_MEDIA shareMedia : platforms) {
            if (shareMedia == null)
                continue;
            switch (shareMedia) {
                case QQ:
                    data.add(new PlatformBean(SHARE_MEDIA.QQ, "QQ好友", R.drawable.share_qq));
                    break;
                case QZONE:
                    data.add(new PlatformBean(SHARE_MEDIA.QZONE, "QQ空间", R.drawable.share_qzone));
                    break;
                case WEIXIN:
                    data.add(new PlatformBean(SHARE_MEDIA.WEIXIN, "发送给朋友", R.drawable.share_wechat));
                    break;
                case WEIXIN_TIMELINE:
                    data.add(new PlatformBean(SHARE_MEDIA.WEIXIN_TIMELINE, "微信朋友圈", R.drawable.share_circle));
                    break;
                case SINA:
                    data.add(new PlatformBean(SHARE_MEDIA.SINA, "新浪微博", R.drawable.share_sina));
                    break;
                case COPY:
                    data.add(new PlatformBean(SHARE_MEDIA.COPY, "复制当前链接", R.drawable.share_copy));
                    break;
            }

        }
        // A new dialog is built on every call and stored in the field that share and the cancel
        // button dismiss.
        dialog = new ShareDialog(appContext);
        @SuppressLint("InflateParams") View view =
                LayoutInflater.from(appContext).inflate(R.layout.bottom_sheet_dialog, null);
        dialog.setContentView(view);
        // The lambda reads the dialog field when clicked, so it dismisses whichever dialog is
        // current at that moment.
        view.findViewById(R.id.mTvCancle).setOnClickListener(view1 -> dialog.dismiss());

        RecyclerView rlv = view.findViewById(R.id.mRlv);
        // Four columns, so six platforms fill one row of four and a second row of two.
        rlv.setLayoutManager(new GridLayoutManager(appContext, 4));
        rlv.setAdapter(new ShareRecyclerAdapter(appContext, data, this));

        // When shown, the sheet container is forced to the expanded state, so the grid opens at
        // full height rather than partly collapsed.
        dialog.setOnShowListener(dialog1 -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog1;
            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        if (dialog.isShowing()) {
            dialog.dismiss();
        } else
            dialog.show();
    }


    /**
     * Needs shareFromJson to have set shareItem and viewContext first. The image path is fixed to
     * code.jpg in the shareData folder under the app's external files directory, replacing any
     * image URL from the JSON.
     */
    public static void shareFromItem() {
        shareItem.imageurl = viewContext.getExternalFilesDir(null) + "/shareData/code.jpg";
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // With a platform name, the first SHARE_MEDIA whose toString matches it ignoring
                // case is shared with type 2; a name matching none does nothing. With no name,
                // ShareHelper handles the item with type 2.
                if (!TextUtils.isEmpty(shareItem.platform)){
                    SHARE_MEDIA[] platform = SHARE_MEDIA.values();
                    for (SHARE_MEDIA share_media : platform) {
                        if (share_media.toString().equalsIgnoreCase(shareItem.platform)) {
                            // getInstance rebinds appContext to viewContext, so this share and its
                            // resource lookups use the captured view's context.
                            getInstance(viewContext).shareWithMedia(share_media, shareItem.title,shareItem.content,
                                    shareItem.targetUrl, shareItem.imageurl, 2, shareItem.callbackMethod);
                            return;
                        }
                    }
                } else {
                    ShareHelper.handleShare(viewContext, shareItem, 2);
                }
            }
        });
    }

    /**
     * Parses jsonStr into the static shareItem, captures group as an image file, and starts
     * sharing that file. group's context must be an Activity. Any exception from parsing, capture,
     * the cast or the start shows the same format-error toast.
     */
    public static void shareFromJson(String jsonStr, ViewGroup group) {
        viewContext = group.getContext();
        try {
            shareItem = new Gson().fromJson(jsonStr, ShareItem.class);
            String pathStr = AppUtils.captureView(group, viewContext);
            //分享
            AppUtils.startShare(((Activity) viewContext), pathStr);
        } catch (Exception e) {
            AppUtils.showToast(viewContext, "分享数据格式错误！");
        }
    }

    /**
     * Downloads the item's image URL into the shareData folder of the external files directory
     * under a fixed file name. ShareDownloadCallback then shares the item once the path arrives.
     */
    public static void downloadAndShare(Context context, ShareItem shareItem) {
        String destDir = context.getExternalFilesDir(null) + "/shareData/";
        FileDownloader.download(context, true, shareItem.imageurl,
                destDir, "shareImae.png", new ShareDownloadCallback(shareItem, context));
    }

    /**
     * Targets one fixed activity in an external app. Paths whose file does not exist are dropped,
     * and if none remain a toast is shown and nothing starts.
     */
    public static void shareToWeChatTimeline(Context context, String content, List<String> filePaths) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (String filePath : filePaths) {
            File file = new File(filePath);
            if (file.exists()) {
                imageUris.add(getFileUri(context, file));
            }
        }
        if (imageUris.size() == 0) {
            Toast.makeText(context, "图片不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        intent.putExtra("Kdescription", content);//朋友圈文字
        context.startActivity(intent);
    }

    /**
     * Unlike shareToWeChatTimeline, this does not check that the files exist. Both the inner
     * intent and the chooser carry FLAG_ACTIVITY_NEW_TASK, so a non-Activity context can start
     * them.
     */
    public static void shareImagesToWeChat(Context context, List<String> filePaths) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            uris.add(getFileUri(context, file));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("image/*");
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        context.startActivity(Intent.createChooser(intent, "分享图片").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    //分享一张图片
    public static void shareImage(Context context, String imagePath) {
        Intent shareIntent = new Intent();
        // The grant flags ask the system to give the receiving app read and write access to the
        // Uri.
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri;
        // From N on, a FileProvider content Uri is used; before N, a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = getFileUri(context, new File(imagePath));
        } else {
            uri = Uri.fromFile(new File(imagePath));
        }
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        context.startActivity(Intent.createChooser(shareIntent, ""));
    }

    /**
     * The multi-file form of shareImage, but it always uses content Uris whatever the API level
     * and does not check that the files exist.
     */
    public static void shareImages(Context context, List<String> imagePaths) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (int i = 0; i < imagePaths.size(); i++) {
            File file = new File(imagePaths.get(i));
            uris.add(getFileUri(context, file));
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("image/*");
        context.startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Sends plain text through the system chooser. It sets no NEW_TASK flag, so context should be
     * an Activity.
     */
    public static void shareText(Context context, String shareText) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        context.startActivity(Intent.createChooser(shareIntent, ""));
    }
}
