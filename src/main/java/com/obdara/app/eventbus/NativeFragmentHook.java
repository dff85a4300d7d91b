package com.obdara.app.eventbus;

import android.graphics.Color;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obdara.app.activity.MainActivity;
import com.obdara.app.fragment.LoadingDialog;
import com.obdara.app.ke.R;
import com.obdara.app.modes.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;
import config.AppConfig;

/**
 * The bus subscriber of a page: registered while the page is on top. It also keeps the page's
 * loading dialog, its backend cookie and its nav bar settings.
 */
public class NativeFragmentHook implements HookLifecycle {
    private Fragment fragment;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreateFragment(Fragment fragment) {
        this.fragment = fragment;
        if (!isResit()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestory() {
        EventBus.getDefault().unregister(this);
    }

    public boolean isResit() {
        return EventBus.getDefault().isRegistered(this);
    }

    /** Shown only when the config turns loading dialogs on. */
    public void showLoadDialog() {
        if (AppConfig.getInstance(fragment.getActivity()).showLoading) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(fragment.getActivity());
            }
            loadingDialog.show();
        }
    }

    /** The page has loaded (or failed to). The first page to load tells MainActivity. */
    public void closeLoadDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).onPageLoaded();
        }
    }

    /** The login cookie that the web pages got from the backend. */
    public String getCookie() {
        return CookieManager.getInstance().getCookie(AppConfig.getInstance(fragment.getActivity()).serverUrl);
    }

    /** The page's nav bar: MainActivity's bar shows its title and colours, or hides. The icons and menus have no action. */
    public void setConfig(boolean showBar, String title, String barColor, String barTextColor, String leftIcon,
                          String rightIcon, String menuColor, String menuTextColor) {
        TextView bar = fragment.getActivity().findViewById(R.id.main_nav_bar);
        bar.setVisibility(showBar ? View.VISIBLE : View.GONE);
        bar.setText(title);
        bar.setBackgroundColor(Color.parseColor(barColor));
        bar.setTextColor(Color.parseColor(barTextColor));
    }

    /**
     * A function call for the page on top: {"url": link} opens the link as the pages open their
     * items, a native page for a native link, a web page for an http one.
     */
    public void getFunction(String json) {
        String link;
        try {
            link = new JSONObject(json).getString("url");
        } catch (JSONException e) {
            return;
        }
        EventBusMessage message = null;
        if (AppUtils.getNativeType(fragment.getActivity(), link) != 0) {
            message = EventBusMessage.Factory.factory("new_native", AppUtils.getNativeType(fragment.getActivity(), link));
        } else if (link.startsWith("http")) {
            message = EventBusMessage.Factory.factory("new_fragment");
        }
        if (message != null) {
            message.setObject(link);
            EventBus.getDefault().post(message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage message) {
        if ("function".equals(message.flag1)) {
            getFunction((String) message.getObject());
        }
    }
}
