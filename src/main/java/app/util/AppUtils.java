/*
 * Static helpers used across the app: conversions from the display metrics, device, version and
 * network facts, matching links to native page types, file and bitmap handling, and opening the
 * browser, installer, clipboard and share. The methods hold no state, and each works from its
 * Context or arguments. Those that touch the network or disk run on the caller's thread; showToast
 * is the one that moves its work to the main thread.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.obdara.app.ke.R;
import com.obdara.app.modes.AdValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import q.ShareManager;

public class AppUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 整个屏幕的高度，含状态栏和导航栏 */
    public static int getDisplayHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getVersionCode(Context context) {
        try {
            // Gives 0 when the package manager can't find this package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 网络类型 0:无网络 1:WIFI 2:移动网络 */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /** 第三方广告请求里的设备信息 */
    public static AdValue getAdValue(Activity activity) {
        AdValue adValue = new AdValue();
        // Sizes come from the resource display metrics, so they may leave out the system bars that
        // getDisplayHeight counts.
        adValue.width = getScreenWidth(activity);
        adValue.height = getScreenHeight(activity);
        adValue.brand = Build.BRAND;
        adValue.model = Build.MODEL;
        adValue.os = Build.VERSION.RELEASE;
        adValue.net = getNetworkType(activity);
        return adValue;
    }

    /** 可在任意线程调用，提示在主线程显示 */
    public static void showToast(Context context, String text) {
        MainThreadPoster.getInstance().post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    public static void openBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void copyText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text" is only the clip's description; the text itself is what gets pasted.
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 链接对应的原生页面类型：依次匹配 nativeMainMatchUrl、nativeListMatchUrl、nativeMemberMatchUrl、
     * nativeLinkageMatchUrl（正则），得 1 首页、2 商品页、3 会员页、4 联动列表页；都不匹配为 0（网页）。
     */
    public static int getNativeType(Context context, String link) {
        int[] patterns = {R.string.nativeMainMatchUrl, R.string.nativeListMatchUrl,
                R.string.nativeMemberMatchUrl, R.string.nativeLinkageMatchUrl};
        for (int i = 0; i < patterns.length; i++) {
            String pattern = context.getString(patterns[i]);
            // An empty pattern string turns its page type off. find matches anywhere in the link,
            // and the first pattern in the order that matches wins.
            if (pattern.length() > 0 && Pattern.compile(pattern).matcher(link).find()) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * 链接中 native*MatchUrl 正则第一组匹配到的部分，拼在接口地址后；没有匹配为 ""。
     * 例如正则 /goods\.html(.*)$ 从 "http://host/goods.html?cid=3" 取出 "?cid=3"。
     */
    public static String matchUrl(String pattern, String url) {
        Matcher matcher = Pattern.compile(pattern).matcher(url);
        // The pattern needs a capturing group, or group(1) throws; the result is null when group 1
        // took no part in the match.
        return matcher.find() ? matcher.group(1) : "";
    }

    /** 链接最后一个 "/" 之后的部分 */
    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the installer. The read grant lets the
        // installer open the content URI that FileProvider builds under the authority of the
        // package name plus ".fileprovider".
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** 网络图片，失败为 null */
    public static Bitmap loadBitmapFromUrl(String url) {
        try (InputStream in = new URL(url).openStream()) {
            // decodeStream also gives null when the bytes are not an image.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** 本地文件或网络图片 */
    public static Bitmap loadBitmap(String path) {
        // The "http" prefix also covers https links; anything else is read as a file path.
        if (path.startsWith("http")) {
            return loadBitmapFromUrl(path);
        }
        return BitmapFactory.decodeFile(path);
    }

    /** 长边缩到 150 像素的缩略图（微信缩略图不能超过 32KB） */
    public static Bitmap createThumbnail(Bitmap bitmap) {
        // The longer side becomes 150 and the other side keeps the ratio: 600x300 gives scale 0.25
        // and 150x75. Smaller images are scaled up the same way.
        float scale = 150f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 has no effect. The bytes are already in the stream
        // here, so the bitmap can be recycled before toByteArray.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /** 把控件画成图片，存为外部文件目录下的 shareData/code.jpg，返回其路径 */
    public static String captureView(View view, Context context) throws IOException {
        // The view must be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The same path is overwritten on each capture; mkdirs creates the shareData folder when
        // it is missing.
        File file = new File(context.getExternalFilesDir(null) + "/shareData/code.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** 分享 captureView 存下的图片：ShareManager.shareFromItem 按 shareFromJson 解析的分享内容发出 */
    public static void startShare(Activity activity, String path) {
        ShareManager.shareFromItem();
    }
}
