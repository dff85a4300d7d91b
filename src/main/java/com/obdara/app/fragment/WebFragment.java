package com.obdara.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.obdara.app.activity.FolderDataActivity;
import com.obdara.app.browser.JavaScriptBridge;
import com.obdara.app.dialog.FileUploadDialog;
import com.obdara.app.dialog.UserSelectedImageDialog;
import com.obdara.app.eventbus.HookLifecycle;
import com.obdara.app.eventbus.WebFragmentHook;
import com.obdara.app.ke.R;
import com.obdara.app.modes.FileInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.util.SpUtils;

/**
 * A web page: a WebView loading the "url" argument, with the loading dialog while a page loads.
 * Its file inputs open FileUploadDialog.
 */
public class WebFragment extends BaseFragment implements FileUploadDialog.UploadDialogListener, DialogInterface.OnCancelListener {
    private final WebFragmentHook hook = new WebFragmentHook();
    private View rootView;
    private WebView webView;
    private String url;
    /** The file input waiting for the files of FileUploadDialog. */
    private ValueCallback<Uri[]> filePathCallback;
    /** Where the camera row's capture writes its photo. */
    private Uri cameraUri;

    public static WebFragment newInstance() {
        return new WebFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Like the native pages, the view is made once and kept while the page is on the back stack.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_web, container, false);
            webView = rootView.findViewById(R.id.webView);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.addJavascriptInterface(new JavaScriptBridge(requireActivity(), webView), "app");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    hook.showLoadDialog();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    hook.closeLoadDialog();
                    injectFiles();
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                    filePathCallback = callback;
                    new FileUploadDialog(getContext()).showForFragment(WebFragment.this);
                    return true;
                }
            });
            hook.onCreateFragment(this);
            webView.loadUrl(url);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /** The page is set up in onCreateView. */
    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initView() {
    }

    /** The CSS and JS files that AppUpdater downloaded go into the page while their switches are on. */
    private void injectFiles() {
        String js = "";
        if (isCssOpen()) {
            js += "var style = document.createElement('style'); style.innerHTML = "
                    + JSONObject.quote(readInjectFile("downloadcsspath")) + "; document.head.appendChild(style);\n";
        }
        if (isJssOpen()) {
            js += readInjectFile("downloadjspath");
        }
        if (!js.isEmpty()) {
            webView.evaluateJavascript(js, null);
        }
    }

    /** The downloaded file recorded under key, or "" while there is none. */
    private String readInjectFile(String key) {
        try {
            return new String(Files.readAllBytes(Paths.get((String) SpUtils.get(getContext(), key, ""))), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public HookLifecycle getEventBus() {
        return hook;
    }

    /** Closes the loading dialog, as when another page is pushed over this one. */
    public void desLoading() {
        hook.closeLoadDialog();
    }

    public void onBackStackChanged() {
        if (!hook.isResit()) {
            hook.onCreateFragment(this);
        }
    }

    public String getUrl() {
        return webView.getUrl();
    }

    /** Goes back in the page's history; false when there is none. */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    public void reload() {
        webView.reload();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * The dialog's rows: 0 picture, 1 video, 2 camera (the system's pickers and capture), 3 file
     * (the document list). The row is the request code; onActivityResult hands the page the file.
     */
    @Override
    public void onUploadClick(int position) {
        Intent intent;
        // Android 14's partial access: the app sees only the photos the user chose for it.
        if (position == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
            showUserSelectedImages();
            return;
        } else if (position == 0) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        } else if (position == 1) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
        } else if (position == 2) {
            File photo = new File(requireContext().getCacheDir(), System.currentTimeMillis() + ".jpg");
            cameraUri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".fileprovider", photo);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(getContext(), FolderDataActivity.class);
        }
        startActivityForResult(intent, position);
    }

    private void showUserSelectedImages() {
        UserSelectedImageDialog dialog = new UserSelectedImageDialog(requireActivity(), this);
        dialog.setListener(new UserSelectedImageDialog.UserSelectedImageListener() {
            @Override
            public void onManagePermission() {
                // MainActivity takes the answer (request 10140) and has the grid reloaded.
                ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED}, 10140);
            }

            @Override
            public void onClose() {
                sendFile(null);
            }

            @Override
            public void onImageSelected(int position, Uri imageUri) {
                sendFile(imageUri);
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10137) {
            sendFile(Uri.fromFile(new File(((FileInfo) data.getParcelableExtra("file_data")).getFilePath())));
        } else if (resultCode == Activity.RESULT_OK) {
            sendFile(requestCode == 2 ? cameraUri : data.getData());
        } else {
            sendFile(null);
        }
    }

    /** The dialog was closed without a choice: the file input gets no file. */
    @Override
    public void onCancel(DialogInterface dialog) {
        sendFile(null);
    }

    /** Answers the file input (null: no file), so that it can be used again. */
    private void sendFile(Uri uri) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathCallback = null;
        }
    }

    /** The page's script callbacks: nothing says what they do, so they do nothing, as in MenuLeftFragment. */
    @Override
    public void onJsTitleName(String str, String callback) {
    }

    @Override
    public void onJsTabbarAlpha(String colo, String bgAlpha, boolean fontColorChange) {
    }

    @Override
    public void onJsNavBarAlpha(String colo, String bgAlpha) {
    }

    @Override
    public void onImageClick(String path) {
    }

    @Override
    public void onSetStateBarColor(String colo, String color, boolean changeColor) {
    }

    @Override
    public void onSetDrawerLayout(String params) {
    }

    @Override
    public void controlNavigatorLayout(String show, String color) {
    }

    @Override
    public void controlNavLeftMenu(String show, String icon, String color) {
    }

    @Override
    public void controlNavRightMenu(String show, String icon, String color) {
    }

    @Override
    public void controlBottomTabLayout(boolean show, String bgColor, String fontColor) {
    }

    @Override
    public void controlLeftMenuLayout(String bgColor) {
    }

    @Override
    public void onHistoryBack() {
    }

    @Override
    public void onCreenOrientation(String type) {
    }

    @Override
    public void onHideState(String hideStaus) {
    }

    @Override
    public void onAwakeOtherBrowser(String browserUrl) {
    }

    @Override
    public void onTabBarColor(String jsonParams, String data, boolean callBack) {
    }

    @Override
    public void onFingerprint(String data) {
    }

    @Override
    public void onStepNum(String step) {
    }

    @Override
    public void onJsRefreshEnable(String isEnable, String callBack) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hook.onDestory();
    }
}
