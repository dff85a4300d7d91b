/*
 * Checks a server for app configuration and new versions, stores the returned settings, and
 * offers, downloads and installs an update package. checkAppConfig sends the cached CSS and JS
 * version numbers and saves or clears bottom-menu data. It then starts checkUpdate, fetches
 * injected CSS and JS through applyInjectConfig and passes the response to update, while
 * checkUpdate feeds update on its own as well. update picks a dialog or a background download, and
 * every download goes through startDownload into one fixed file in the cache directory. The two
 * dialog fields keep update to one dialog until dismissDialogs clears them.
 */
package app.util;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.obdara.app.MainApplication;
import com.obdara.app.activity.MainActivity;
import com.obdara.app.ke.R;
import com.obdara.app.modes.UpdateMode;

import config.AppConfig;
import dialog.ConfirmDialog;
import dialog.HintDialog;
import dialog.NoticeDialog;
import q.SessionManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.Date;

public class AppUpdater {
    private Context context;
    /**
     * Handler() with no arguments binds to the Looper of the thread that builds this object, so
     * the constructor has to run on a thread that has one, such as the main thread.
     */
    private final Handler progressHandler;
    private String apkPath;
    private String downloadUrl;
    private String layoutConfigPath;
    private String versionCode;
    /**
     * True selects the download with a progress notification in startDownload, false the plain
     * one; downloadApk and downloadInBrowser set it before each start.
     */
    private boolean inAppDownload;
    /**
     * Cleared by checkAppConfig when the config response itself advertises a newer version; once
     * false, update ignores every non-error response for the life of this object.
     */
    private boolean updateEnabled;
    private ConfirmDialog updateDialog;
    private NoticeDialog noticeDialog;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    public AppUpdater(Context ctx) {
        updateDialog = null;
        noticeDialog = null;
        inAppDownload = true;
        updateEnabled = true;
        progressHandler = new Handler(){
            // Codes drive the single notification with id 0: 1 sets the starting ticker, 2 sets
            // the bar to arg1 out of 100 (arg1 of 40 shows 40%), 3 removes it, and 4 removes it
            // and installs the file at apkPath. Codes 1 and 2 use the builder and manager that
            // showDownloadNotification creates, so that method has to run first.
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 1:
                        // 开始下载
                        notificationBuilder.setTicker("开始下载...");
                        notificationManager.notify(0, notificationBuilder.build());
                        break;
                    case 2:
                        // 更新通知信息
                        int percent = message.arg1;
                        notificationBuilder.setProgress(100, percent, false);
                        notificationBuilder.setTicker("正在下载...");
                        notificationBuilder.setContentTitle("正在下载...");
                        notificationManager.notify(0, notificationBuilder.build());
                        break;
                    case 3:
                        notificationManager.cancel(0);
                        break;
                    case 4:
                        // 下载完成，跳转安装
                        notificationManager.cancel(0);
                        installApk(new File(apkPath));
                        break;
                }
            }
        };
        context = ctx;
        // External cache is preferred and internal cache is the fallback; the package path and the
        // layout config path share whichever directory is chosen.
        File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        apkPath = cacheDir.getAbsolutePath() + File.separator + "update.apk";
        layoutConfigPath = cacheDir.getAbsolutePath() + File.separator + "layout_Config.xml";
    }

    /**
     * For each of CSS and JS, an open value of exactly "1" stores flag 1 and, only when a URL is
     * given, stores its version number and downloads the file into the cache directory. Any other
     * open value, or a null inject section, stores 0.
     */
    private void applyInjectConfig(UpdateMode updateMode) {
        if (updateMode.getInject() != null) {
            String cacheDirPath = null;
            if (context.getExternalCacheDir() != null) {
                cacheDirPath = context.getExternalCacheDir().getAbsolutePath();
            }
            // If even the internal cache path is empty, the method returns without storing
            // anything, so earlier flags remain.
            if (cacheDirPath == null) {
                cacheDirPath = context.getCacheDir().getAbsolutePath();
                if (TextUtils.isEmpty(cacheDirPath)) {
                    return;
                }
            }
            if (!TextUtils.isEmpty(updateMode.getInject().getCssopen()) && updateMode.getInject().getCssopen().equals("1")) {
                // 下载css
                if (!TextUtils.isEmpty(updateMode.getInject().getCssurl())) {
                    SpUtils.put(context, "cssCode", updateMode.getInject().getCssno());
                    new ApkDownloader().downloadFile(context, updateMode.getInject().getCssurl(), cacheDirPath + File.separator + "mycss.css", 0);
                }
                // The flag becomes 1 even when the URL is empty; then no file is fetched and any
                // earlier file stays.
                SpUtils.put(context, "InjectCssOpen", 1);
            } else {
                SpUtils.put(context, "InjectCssOpen", 0);
            }

            if (!TextUtils.isEmpty(updateMode.getInject().getJsopen()) && updateMode.getInject().getJsopen().equals("1")) {
                // 下载js
                if (!TextUtils.isEmpty(updateMode.getInject().getJsurl())) {
                    SpUtils.put(context, "jsCode", updateMode.getInject().getJsno());
                    new ApkDownloader().downloadFile(context, updateMode.getInject().getJsurl(), cacheDirPath + File.separator + "myjs.js", 1);
                }
                SpUtils.put(context, "InjectJsOpen", 1);
            } else {
                SpUtils.put(context, "InjectJsOpen", 0);
            }

        } else {
            SpUtils.put(context, "InjectCssOpen", 0);
            SpUtils.put(context, "InjectJsOpen", 0);
        }
    }

    private void installApk(File file) {
        AppUtils.installApk(this.context, file);
    }

    /**
     * Returns true only when the permission is already granted; every other path shows UI and
     * returns false, so the download has to be started again after the user responds. The context
     * must be a MainActivity, since it is cast for the request and settings calls.
     */
    private boolean checkStoragePermission() {
        String checkedPermission;
        String[] permissionNames;
        // On Android 13 and up only READ_MEDIA_IMAGES is checked, but images, video and audio are
        // requested together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            checkedPermission = Manifest.permission.READ_MEDIA_IMAGES;
            permissionNames = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
        } else {
            checkedPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            permissionNames = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        int permissionState = ContextCompat.checkSelfPermission(context, checkedPermission);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            String storagePermissionAsked = (String) SpUtils.get(context, "permission_storage_key", "");
            // The first request (no stored marker), or a case where the system asks for a
            // rationale, gets the hint plus a request with code 120. After a permanent denial the
            // system ignores requests, so the path below opens the app settings page instead.
            if (TextUtils.isEmpty(storagePermissionAsked) || ActivityCompat.shouldShowRequestPermissionRationale(
                    (MainActivity) context, checkedPermission
            )
            ) {
                if (TextUtils.isEmpty(storagePermissionAsked)) {
                    // Marks that a request was made once, so later denials without a rationale
                    // reach the settings dialog.
                    SpUtils.put(context, "permission_storage_key", "1");
                }
                new HintDialog(context,
                        context.getString(R.string.permission_hint_storage_write_read_title),
                        context.getString(R.string.permission_hint_storage_write_read_detailed)).show();
                ActivityCompat.requestPermissions(
                        (MainActivity) context,
                        permissionNames,
                        120
                );
                return false;
            }
            new AlertDialog.Builder(context)
                    .setMessage(context.getString(R.string.permission_WRITE_EXTERNAL_STORAGE))
                    .setNegativeButton(context.getString(R.string.permission_no), null)
                    .setPositiveButton(context.getString(R.string.permission_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Opens this app's details page in system settings, with request code
                            // 1200 for the result.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                            intent.setData(uri);
                            ((MainActivity) context).startActivityForResult(intent, 1200);
                        }
                    })
                    .create()
                    .show()
            ;
            return false;
        }
        return true;
    }

    /**
     * On Android 8 and up the low-importance channel bsl is created first, because a notification
     * posted to a missing channel is not shown.
     */
    private void showDownloadNotification() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "bsl";
            String channelName = context.getResources().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel;
            mChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationBuilder = new NotificationCompat.Builder(context, "bsl");

        Intent intent = new Intent(context, MainActivity.class);

        int flags = PendingIntent.FLAG_ONE_SHOT;
        // From Android 6 the flags become FLAG_IMMUTABLE alone, replacing FLAG_ONE_SHOT rather
        // than combining with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 200, intent, flags);

        //最简单的Notification配置
        notificationBuilder.setContentIntent(pendingIntent)
                .setTicker("准备下载...")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setProgress(100, 0, false);
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Any non-null body goes to update, while failures and empty bodies are dropped. Retrofit's
     * enqueue is already asynchronous, and on Android its callbacks arrive on the main thread,
     * where update shows dialogs.
     */
    public void checkUpdate(String code) {
        new Thread() {
            public void run() {
                MainApplication.getServerAPI().checkUpdate(AppConfig.getInstance(context).updateAppId).enqueue(new Callback<UpdateMode>() {
                    @Override
                    public void onFailure(Call<UpdateMode> call, Throwable throwable) {
                    }

                    @Override
                    public void onResponse(Call<UpdateMode> call, Response<UpdateMode> response) {
                        if (response.body() == null) {
                            return;
                        }
                        UpdateMode updateMode = response.body();
                        update(updateMode);
                    }
                });
            }
        }.start();
    }

    /**
     * Does nothing when getNetworkType returns 0. Otherwise it reports the device, the app version
     * and the cached CSS and JS version numbers.
     */
    public void checkAppConfig(String openurl) {
        if (AppUtils.getNetworkType(context) == 0) {
            return;
        }
        new Thread() {
            public void run() {
                String cssPath = (String) SpUtils.get(context, "downloadcsspath", "");
                String cssNo;
                // Sends "-1" when no CSS path is stored, the file is gone, or no version number
                // was saved; a stored path whose file was deleted therefore still yields "-1".
                if (TextUtils.isEmpty(cssPath) || !AppUtils.fileExists(cssPath)) {
                    cssNo = "-1";
                } else {
                    cssNo = (String) SpUtils.get(context, "cssCode", "");
                    if (TextUtils.isEmpty(cssNo)) {
                        cssNo = "-1";
                    }
                }
                // The variable holds the stored JS path first and then the version number, with
                // the same "-1" rules as CSS.
                String jsNo = (String) SpUtils.get(context, "downloadjspath", "");
                if (TextUtils.isEmpty(jsNo) || !AppUtils.fileExists(jsNo)) {
                    jsNo = "-1";
                } else {
                    jsNo = (String) SpUtils.get(context, "jsCode", "");
                    if (TextUtils.isEmpty(jsNo)) {
                        jsNo = "-1";
                    }
                }
                MainApplication.getServerAPI().getAppConfig(AppConfig.getInstance(context).appId, AppConfig.getInstance(context).appChannel, String.valueOf(AppUtils.getVersionCode(context)), openurl, jsNo, cssNo,
                        Build.BRAND + "", Build.MODEL + "", Build.VERSION.RELEASE + "").enqueue(new Callback<UpdateMode>() {
                    @Override
                    public void onFailure(Call<UpdateMode> call, Throwable throwable) {
                        checkUpdate(AppConfig.getInstance(context).updateCode);
                    }

                    @Override
                    public void onResponse(Call<UpdateMode> call, Response<UpdateMode> response) {
                        if (response.body() == null) {
                            return;
                        }
                        UpdateMode updateMode = response.body();
                        // Bottom-menu data is kept only while open is "1" and the server version
                        // is newer; with version 5 installed, v_no 6 saves it, and v_no 5 removes
                        // it along with the layout file.
                        if (!TextUtils.isEmpty(updateMode.getDatas().getOpen()) && updateMode.getDatas().getOpen().equals("1") && AppUtils.getVersionCode(context) < updateMode.getDatas().getV_no()) {
                            // Stops the version dialog both for this response and for the
                            // checkUpdate result started below.
                            updateEnabled = false;
                            SpUtils.putObject(context, "bottom_json", updateMode);
                            if (updateMode.getDatas().getIs_bottom_menu() == 1 && !TextUtils.isEmpty(updateMode.getDatas().getOpencon())) {
                                new ApkDownloader().downloadFile(context, updateMode.getDatas().getOpencon(), layoutConfigPath, 0);
                            }
                        } else {
                            SpUtils.remove(context, "bottom_json");
                            AppUtils.deleteFile(layoutConfigPath);
                        }
                        // Both results reach update, and the dialog guard there keeps a second
                        // dialog from appearing.
                        checkUpdate(AppConfig.getInstance(context).updateCode);
                        applyInjectConfig(updateMode);
                        update(updateMode);
                    }
                });
            }
        }.start();
    }

    /**
     * Clearing the fields lets update show a dialog again; the dialogs' own click handlers only
     * dismiss them.
     */
    public void dismissDialogs() {
        if (this.updateDialog != null) {
            this.updateDialog.dismiss();
            this.updateDialog = null;
        }
        if (this.noticeDialog != null) {
            this.noticeDialog.dismiss();
            this.noticeDialog = null;
        }

    }

    /**
     * Checks storage permission, then downloads to apkPath without a progress notification. When
     * permission is missing it returns with the URL and version already stored, so a later
     * startDownload call can use them.
     */
    public void downloadInBrowser(String url, String version) {
        this.downloadUrl = url;
        this.versionCode = version;
        this.inAppDownload = false;
        if (!this.checkStoragePermission()) {
            return;
        }
        this.startDownload();
    }

    /**
     * Relies on the URL, version and mode set by downloadApk or downloadInBrowser; called before
     * either, it passes null URL and version to the downloader.
     */
    public void startDownload() {
        ApkDownloader apkDownloader;
        if (this.inAppDownload) {
            File apkFile = new File(apkPath);
            if (apkFile.exists()) {
                apkFile.delete();
            }
            showDownloadNotification();
            apkDownloader = new ApkDownloader();
            apkDownloader.downloadWithProgress(this.context, this.downloadUrl, apkPath, versionCode, progressHandler);
        } else {
            apkDownloader = new ApkDownloader();
            apkDownloader.download(this.context, this.downloadUrl, apkPath, versionCode);
        }
    }

    public void downloadApk(String url, String version) {
        this.downloadUrl = url;
        this.versionCode = version;
        this.inAppDownload = true;
        this.startDownload();
    }

    /**
     * An error code shows a notice. Otherwise, a v_no newer than the installed version leads to a
     * dialog or a background download, chosen by force and network type, and an equal or older
     * v_no deletes any cached package.
     */
    public void update(UpdateMode updateMode) {
        // 记录首次请求时间
        String recordTime = (String) SpUtils.get(context, "firstPostTime", "");
        // Stored once, as milliseconds since the epoch in string form, and never overwritten here.
        if (TextUtils.isEmpty(recordTime)) {
            long time = new Date().getTime();
            SpUtils.put(context, "firstPostTime", time + "");
        }
        // 配置与更新检查都可能给出结果：本次检查只弹出一个对话框
        if (updateDialog != null || noticeDialog != null) {
            // Because the click handlers only dismiss, a dismissed dialog still blocks later calls
            // until dismissDialogs runs.
            return;
        }
        if (TextUtils.equals(updateMode.getCode(), UpdateMode.ERROR_CODE)) {
            noticeDialog = new NoticeDialog(context, updateMode.getMsg(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticeDialog.hide();
                    // Only force "1" together with close 1 closes the session; every other
                    // combination just hides the notice.
                    if ("1".equals(updateMode.getDatas().getForce()) && 1 == updateMode.getDatas().getClose()) {
                        SessionManager.getInstance().close();
                    } else if ("0".equals(updateMode.getDatas().getForce())) {
                        updateMode.getDatas().getClose();
                    }
                }
            });
            noticeDialog.setCanceledOnTouchOutside(false);
            noticeDialog.showNotice(updateMode.getDatas().getTitle(), updateMode.getMsg(), updateMode.getDatas().getSite(), updateMode.getDatas().getSign(), " 确定");
        } else {
            // Error notices still appear while updateEnabled is false; only version prompts are
            // suppressed.
            if (!updateEnabled) {
                return;
            }
            if (AppUtils.getVersionCode(context) < updateMode.getDatas().getV_no()) {
                // 有新版本
                if (!TextUtils.isEmpty(updateMode.getDatas().getForce()) && !"2".equals(updateMode.getDatas().getForce())) {
                    updateDialog = new ConfirmDialog(context, "title", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateDialog.dismiss();
                            downloadApk(updateMode.getDatas().getPath(), updateMode.getDatas().getV_no() + "");
                        }
                    });
                    if ("1".equals(updateMode.getDatas().getForce())) {
                        // 强制更新
                        updateDialog.setCanceledOnTouchOutside(false);
                        updateDialog.setCancelable(false);
                        updateDialog.showForce(updateMode.getMsg());
                        return;
                    }
                    updateDialog.showDialog(this.context.getResources().getString(R.string.update_title),
                            this.context.getResources().getString(R.string.update_cancel),
                            this.context.getResources().getString(R.string.update_sure),
                            updateMode.getMsg()
                    );
                } else {
                    // When getNetworkType returns 1, a package already fetched for this exact
                    // version is offered for install; otherwise it is fetched in the background
                    // with no update dialog.
                    if (AppUtils.getNetworkType(context) == 1) {
                        final File downloadApkFile = new File(apkPath);
                        // 已下载
                        if (downloadApkFile.exists() && (updateMode.getDatas().getV_no() + "").equals(SpUtils.get(context, "updateVersionCode", ""))) {
                            updateDialog = new ConfirmDialog(context, "title", null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    updateDialog.dismiss();
                                    installApk(downloadApkFile);
                                }
                            });
                            if (!TextUtils.isEmpty(updateMode.getDatas().getForce()) && "1".equals(updateMode.getDatas().getForce())) {
                                // 强制更新
                                updateDialog.setCanceledOnTouchOutside(false);
                                updateDialog.setCancelable(false);
                                updateDialog.showForce(updateMode.getMsg());
                                return;
                            }
                            updateDialog.showDialog(this.context.getResources().getString(R.string.update_title),
                                    this.context.getResources().getString(R.string.update_cancel),
                                    this.context.getResources().getString(R.string.update_sure),
                                    updateMode.getMsg()
                            );
                        } else {
                            downloadInBrowser(updateMode.getDatas().getPath(), updateMode.getDatas().getV_no() + "");
                        }
                    } else {
                        // On other network types the user is asked first, and the click decides
                        // between installing the cached file and downloading with progress.
                        updateDialog = new ConfirmDialog(context, "title", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateDialog.dismiss();
                                final File downloadApkFile = new File(apkPath);
                                // 已下载
                                if (downloadApkFile.exists() && (updateMode.getDatas().getV_no() + "").equals(SpUtils.get(context, "updateVersionCode", ""))) {
                                    installApk(downloadApkFile);
                                } else {
                                    downloadApk(updateMode.getDatas().getPath(), updateMode.getDatas().getV_no() + "");
                                }
                            }
                        });
                        if (!TextUtils.isEmpty(updateMode.getDatas().getForce()) && "1".equals(updateMode.getDatas().getForce())) {
                            // 强制更新
                            updateDialog.setCanceledOnTouchOutside(false);
                            updateDialog.setCancelable(false);
                            updateDialog.showForce(updateMode.getMsg());
                            return;
                        }
                        updateDialog.showDialog(this.context.getResources().getString(R.string.update_title),
                                this.context.getResources().getString(R.string.update_cancel),
                                this.context.getResources().getString(R.string.update_sure),
                                updateMode.getMsg()
                        );
                    }
                }
            } else {
                // Once the installed version has caught up, any cached package is stale, so it is
                // deleted.
                File downloadApkFile = new File(apkPath);
                // 未更新需删除安装包
                if (downloadApkFile.exists()) {
                    downloadApkFile.delete();
                }
            }
        }
    }
}
