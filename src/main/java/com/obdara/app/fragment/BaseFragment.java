/*
 * Abstract base for the app's swipe-back fragments that also take web-page script callbacks.
 * onAttach loads the shared app configuration. onActivityCreated then stores the activity as
 * context, runs the initTitle and initData hooks, and builds a loading dialog when the config asks
 * for one. The dialog is dismissed again on pause. Subclasses supply the view and the initView
 * hooks, and helpers read the injection switches from stored preferences and the web mode from the
 * config.
 */
package com.obdara.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdara.app.browser.listeners.WebViewJavaScripteCallback;
import com.obdara.app.modes.NavMenuConfig;

import config.AppConfig;

import me.yokeyword.swipebackfragment.SwipeBackFragment;

import app.util.SpUtils;

public  abstract  class BaseFragment extends SwipeBackFragment implements View.OnClickListener, WebViewJavaScripteCallback {
	protected Context context;
	protected View mRootView;
	protected AppConfig mAppConfig;
	protected LoadingDialog loadingView;
	protected NavMenuConfig mNavMenuConfig;

	//覆写onCreateView方法，创建出等待呈现的View对象
	@Override
	public abstract View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	//覆写onActivityCreated方法，Fragment对应的View创建好之后执行
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		initTitle();
		initData();
		// mAppConfig is already set here because onAttach always runs before onActivityCreated.
		if(mAppConfig.showLoading){
			loadingView = new LoadingDialog(context);//加载等待框
			loadingView.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back on the dialog goes to the activity's own back handling and closes the
					// dialog, and returning true consumes the key; any other key is passed on.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						((Activity) context).onBackPressed();
						loadingView.dismiss();
						return true;
					} else {
						return false;
					}

				}
			});//加载等待框
		}
	}
	/**
	 * The config comes from the application context, so subclasses can read mAppConfig from
	 * onCreateView onward.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mAppConfig =AppConfig.getInstance(getActivity().getApplicationContext());
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	//初始化标题
	protected void initTitle() {

	}

	protected void initData() {

	}

	protected abstract void initView(View view);

	protected abstract void initView();

	protected boolean isCssOpen() {
		// The flag is stored as an int and a missing key reads as 0, meaning off; any non-zero
		// value counts as on.
		return (int)SpUtils.get(getContext(), "InjectCssOpen", 0)!=0;
	}

	protected boolean isJssOpen() {
		return (int)SpUtils.get(getContext(), "InjectJsOpen", 0)!=0;
	}

	protected boolean isLocalWebview(){
		if(mAppConfig==null) return false;
		// Any web mode other than "1", including null, counts as local; before onAttach has loaded
		// the config this returns false.
		return !("1".equals(mAppConfig.webMode));
	}

	@Override
	public void onClick(View v) {

	}


	@Override
	public void onPause() {
		super.onPause();
		// The dialog exists only when showLoading was set, hence the null check.
		if(loadingView!=null && loadingView.isShowing()) {
			loadingView.dismiss();
		}
	}
}
