/*
 * Checks and requests runtime location and storage permissions, choosing between the system prompt
 * and a dialog that sends the user to the app's settings page. Each method returns true only when
 * the permission is already held. Otherwise it starts a request and returns false, and the outcome
 * arrives later in the caller's onRequestPermissionsResult under code or onActivityResult under
 * settingsRequestCode. A flag stored through SpUtils marks that a request was made once.
 * AppConfig.permissionDialogType decides how that flag and the system's rationale hint pick the
 * settings route.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obdara.app.activity.MainActivity;
import com.obdara.app.ke.R;

import config.AppConfig;
import dialog.HintDialog;

public class PermissionUtils {

    /**
     * Holds only the latest HintDialog; a later request replaces the reference, so dismissDialog
     * can close only that one.
     */
    private static HintDialog dialog;

    // 关闭弹窗
    public static void dismissDialog() {
        // Does nothing when no dialog was made or it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 获取定位权限
     *
     * @param code       权限code
     * @param settingsRequestCode 权限来源code
     * @return 是否同意获取权限
     */
    public static boolean requestLocationPermission(Object activityOrFragment, int code, int settingsRequestCode) {
        // Only an Activity or an attached Fragment yields a context; anything else is refused.
        Context context;
        if (activityOrFragment instanceof Activity) {
            context = (Activity) activityOrFragment;//强制类型转换
        } else if (activityOrFragment instanceof Fragment) {
            context = ((Fragment) activityOrFragment).getContext();
        } else {
            context = null;
        }
        if (context == null) {
            throw new IllegalArgumentException("activtyOrFragment must be an Activity or an attached Fragment");
        }
        // 权限判断
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // An empty value means no request has been recorded yet; any non-empty value means one
            // was made before.
            String value = (String) SpUtils.get(context, "permission_location_ley", "");
            // 是否动态权限弹窗
            AppConfig appConfig = AppConfig.getInstance(context);
            // With type 1 the settings dialog appears if either a request was recorded or the
            // system reports no rationale to show. Any other type needs both conditions.
            if (appConfig.permissionDialogType == 1) {
                // 已请求过或无需解释时，提示到设置页面打开权限
                if (!TextUtils.isEmpty(value) || !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // The Activity branch casts to MainActivity, so passing any other Activity
                    // type throws ClassCastException when the user confirms.
                    new AlertDialog.Builder(context).setMessage(context.getString(R.string.permission_ACCESS_FINE_LOCATION)).setNegativeButton(context.getString(R.string.permission_no), null).setPositiveButton(context.getString(R.string.permission_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 打开权限设置页面
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // Uri.fromParts("package", name, null) targets this app's own details
                            // page.
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                            // The settings result comes back with settingsRequestCode to whichever caller
                            // started the flow, so onActivityResult should check the permission
                            // again.
                            if (activityOrFragment instanceof Activity) {
                                ((MainActivity) context).startActivityForResult(intent, settingsRequestCode);
                            } else if (activityOrFragment instanceof Fragment) {
                                ((Fragment) activityOrFragment).startActivityForResult(intent, settingsRequestCode);
                            }
                        }
                    }).create().show();
                    // Returns false without a system request; the user's choice in settings comes
                    // back only through settingsRequestCode.
                    return false;
                }
            } else {
                // 已请求过且无需解释时，提示到设置页面打开权限
                if (!TextUtils.isEmpty(value) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    new AlertDialog.Builder(context).setMessage(context.getString(R.string.permission_ACCESS_FINE_LOCATION)).setNegativeButton(context.getString(R.string.permission_no), null).setPositiveButton(context.getString(R.string.permission_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 打开权限设置页面
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                            if (activityOrFragment instanceof Activity) {
                                ((MainActivity) context).startActivityForResult(intent, settingsRequestCode);
                            } else if (activityOrFragment instanceof Fragment) {
                                ((Fragment) activityOrFragment).startActivityForResult(intent, settingsRequestCode);
                            }
                        }
                    }).create().show();
                    return false;
                }
            }

            // Records the first request so that later calls can take the settings route.
            if (TextUtils.isEmpty(value)) {
                SpUtils.put(context, "permission_location_ley", "1");
            }
            // The hint dialog opens before the system prompt. Nothing here closes it;
            // dismissDialog does.
            dialog = new HintDialog(context, context.getString(R.string.permission_hint_location_title), context.getString(R.string.permission_hint_location_detailed));
            dialog.show();
            // When a Fragment was given, the request goes through it, so the result reaches that
            // Fragment's onRequestPermissionsResult with code instead of the Activity's.
            if (activityOrFragment instanceof Activity) {
                ActivityCompat.requestPermissions((MainActivity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, code);
            } else if (activityOrFragment instanceof Fragment) {
                ((Fragment) activityOrFragment).requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, code);
            }
            return false;
        }
        return true;
    }

    /**
     * 获取读写权限
     *
     * @param isWrite    读写权限（true/false）
     * @param code       权限code
     * @param settingsRequestCode 权限来源code
     * @return 是否同意获取权限
     */
    public static boolean requestStoragePermission(Activity activity, boolean isWrite, int code, int settingsRequestCode) {
        // isWrite picks WRITE_EXTERNAL_STORAGE or READ_EXTERNAL_STORAGE; the settings dialog shows
        // the write message in both cases.
        String permission = isWrite ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission
                .READ_EXTERNAL_STORAGE;

        // Android 11 及以上需要所有文件访问权限
        if (AppConfig.getInstance(activity).manageAllFiles && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                // Returns with settingsRequestCode; the caller should check isExternalStorageManager again
                // there.
                activity.startActivityForResult(intent, settingsRequestCode);
                return false;
            }
            return true;
        }
        // From here the flow matches requestLocationPermission but uses its own flag key, so
        // location and storage requests are tracked apart.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            String value = (String) SpUtils.get(activity, "permission_storage_key", "");
            // 是否动态权限弹窗
            AppConfig appConfig = AppConfig.getInstance(activity);
            if (appConfig.permissionDialogType == 1) {
                // 已请求过或无需解释时，提示到设置页面打开权限
                if (!TextUtils.isEmpty(value) || !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.permission_WRITE_EXTERNAL_STORAGE))
                            .setNegativeButton(activity.getString(R.string.permission_no), null).setPositiveButton(activity.getString(R.string.permission_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 打开权限设置页面
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                    activity.startActivityForResult(intent, settingsRequestCode);
                                }
                            }).create().show();
                    return false;
                }
            } else {
                // 已请求过且无需解释时，提示到设置页面打开权限
                if (!TextUtils.isEmpty(value) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.permission_WRITE_EXTERNAL_STORAGE)).setNegativeButton(activity.getString(R.string.permission_no), null).setPositiveButton(activity.getString(R.string.permission_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 打开权限设置页面
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                    activity.startActivityForResult(intent, settingsRequestCode);
                                }
                            }).create().show();
                    return false;
                }
            }
            if (TextUtils.isEmpty(value)) {
                SpUtils.put(activity, "permission_storage_key", "1");
            }

            // Here the system request is issued before the HintDialog, the reverse of the location
            // path; both calls return without waiting for the user.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, code);

            dialog = new HintDialog(activity, activity.getString(R.string.permission_hint_storage_write_read_title), activity.getString(R.string.permission_hint_storage_write_read_detailed));
            dialog.show();

            return false;
        }
        return true;
    }
}
