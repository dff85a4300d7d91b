/*
 * Shows a pull-to-refresh list of main-page data loaded over Retrofit and turns item taps into
 * EventBus messages that open native or web screens. onAttach stores the config and host activity,
 * onCreate reads the title and an optional "url" argument, and the first onCreateView builds the
 * hook, shows the loading dialog, wires the views and calls loadData. loadData's callbacks stop
 * the refresh spinner and close the dialog. On success they install a fresh adapter; on failure
 * they show the error view, but only if nothing was ever loaded. The reload button,
 * pull-to-refresh and a tab reselect marked for refresh all call loadData again.
 */
package com.obdara.app.fragment;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.obdara.app.MainApplication;
import com.obdara.app.activity.MainActivity;
import com.obdara.app.adapterhelper.NativeMainAdapter;
import com.obdara.app.eventbus.HookLifecycle;
import com.obdara.app.eventbus.NativeFragmentHook;
import com.obdara.app.ke.R;
import com.obdara.app.modes.EventBusMessage;
import com.obdara.app.modes.MainData;
import com.obdara.app.modes.MainDataModel;
import com.obdara.app.modes.MainItem;
import com.obdara.app.uiconfig.LayoutItem;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import listener.ItemClickListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import config.AppConfig;

import java.util.List;

import me.yokeyword.swipebackfragment.SwipeBackFragment;

public class NativeMainFragment extends SwipeBackFragment implements OnRefreshListener, ItemClickListener, View.OnClickListener, ConfigurableFragment,ItemSelectListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ClassicsHeader header;
    /**
     * Inflated only on the first failed load; after that errorLayout is reused, because a ViewStub
     * can be inflated only once.
     */
    private ViewStub errorStub;
    private LinearLayout errorLayout;

    private NativeFragmentHook hook;
    private String url;
    private AppConfig config;
    private MainActivity activity;
    private View rootView = null;
    private String title;

    /**
     * Null until the first response with a body; onFailure shows the error view only while it is
     * still null, so content loaded earlier stays on screen.
     */
    private List<MainData> dataList;

    private NativeMainAdapter adapter;

    /**
     * Needs config from onAttach and hook from onCreateView, since applyConfig at the end passes
     * config values to the hook. Load-more is turned off, so pull-to-refresh is the only gesture
     * that reloads.
     */
    private void initView(View view) {
        errorStub = view.findViewById(R.id.vsErrorLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout = view.findViewById(R.id.refreshLayout);
        header = view.findViewById(R.id.header);
        header.setAccentColor(Color.WHITE);
        refreshLayout.setPrimaryColors(config.primaryColor);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        applyConfig();
    }

    private void loadData() {
        // An error view left from an earlier failure is hidden before each new attempt.
        if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE){
            errorLayout.setVisibility(View.GONE);
        }
        String apiUrl;
        // With a url argument, the part that AppUtils.matchUrl extracts with the match-pattern
        // resource is appended to the base API URL; otherwise the base URL is used alone.
        if (!TextUtils.isEmpty(url)){
        apiUrl = activity.getString(R.string.nativeMainApiUrl) +
                AppUtils.matchUrl(activity.getString(R.string.nativeMainMatchUrl),url);
        }else{
            apiUrl = activity.getString(R.string.nativeMainApiUrl);
        }
        MainApplication.getServerAPI()
                .getMainData(apiUrl,hook.getCookie())
                .enqueue(new Callback<MainDataModel>() {
                    @Override
                    public void onFailure(Call<MainDataModel> call, Throwable t) {
                        // Both callbacks finish the refresh and close the dialog, so the spinner
                        // and the loading dialog stop however the request ends.
                        refreshLayout.finishRefresh(true);
                        hook.closeLoadDialog();
                        if (dataList == null) {
                            if (errorLayout == null) {
                                errorLayout = (LinearLayout) errorStub.inflate();
                                errorLayout.setVisibility(View.VISIBLE);
                                errorLayout.findViewById(R.id.reload).setOnClickListener(NativeMainFragment.this);
                            } else {
                                errorLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onResponse(Call<MainDataModel> call, Response<MainDataModel> response) {
                        refreshLayout.finishRefresh(true);
                        // A response without a body leaves dataList and the current adapter
                        // untouched and shows no error view.
                        if (response.body() != null){
                            dataList = response.body().getAll_data();
                            // A new adapter is built on every successful load rather than updating
                            // the old one.
                            adapter = new NativeMainAdapter(getActivity(), dataList,NativeMainFragment.this::onItemClick);
                            recyclerView.setAdapter(adapter);
                            adapter.refresh(dataList);
                        }
                        hook.closeLoadDialog();
                    }
                });
    }
    public static NativeMainFragment newInstance(){
        return new NativeMainFragment();
    }

    @Override
    public void onItemClick(MainItem item) {
        if (item != null){
            String link = item.getLink();
            if (AppUtils.getNativeType(activity,link)!=0) {
                EventBusMessage message = EventBusMessage.Factory.factory("new_native", AppUtils.getNativeType(activity,link));
                message.setObject(link);
                EventBus.getDefault().post(message);
            }else{
                if (link.startsWith("http")) {
                    EventBusMessage message = EventBusMessage.Factory.factory("new_fragment");
                    message.setObject(link);
                    EventBus.getDefault().post(message);
                }
            }
        }
    }

    @Override
    public void applyConfig() {
        // A null title is sent as an empty string.
        hook.setConfig(config.showBar, (title == null ? "" : title), config.barColor, config.barTextColor, config.leftIcon,
                config.rightIcon, config.menuColor, config.menuTextColor);
    }

    public HookLifecycle getEventBus() {
        return hook;
    }

    public void getFunction(String function) {
        hook.getFunction(function);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        config = AppConfig.getInstance(getActivity().getApplicationContext());
        // The cast requires the host to be MainActivity; any other host fails here with
        // ClassCastException.
        activity = (MainActivity) context;
    }

    public void onBackStackChanged() {
        // Registers this fragment with the hook again whenever hook.isResit() is false, because
        // onCreateView reuses the old hook without doing so.
        if (hook != null && !hook.isResit()){
            hook.onCreateFragment(this);
        }
    }

    /**
     * Only the error view's reload button is wired to this listener. It shows the loading dialog,
     * which loadData's callbacks then close.
     */
    @Override
    public void onClick(View v) {
        // 重新加载
        hook.showLoadDialog();
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before onCreateView runs applyConfig, which reads it.
        title = activity.getString(R.string.nativeMainNavTitle);
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call creates the hook before initView, because applyConfig needs it. It also
        // shows the loading dialog that loadData's callbacks close.
        if (rootView == null) {
            hook = new NativeFragmentHook();
            hook.onCreateFragment(this);
            hook.showLoadDialog();
            rootView = inflater.inflate(R.layout.fragment_native_main, container, false);
            initView(rootView);
            loadData();
        } else {
            // Later calls return the cached view. It is first detached from any old parent,
            // because adding a view that still has a parent throws IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hook.closeLoadDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (hook != null){
            // hook and rootView are kept after this, so a later onCreateView reuses them without
            // another load or hook.onCreateFragment call.
            hook.onDestory();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // With network type 0 no request is sent, so finishRefresh(true) is called here because no callback
        // will make it.
        if (AppUtils.getNetworkType(getActivity()) == 0) {
            AppUtils.showToast(getActivity(), activity.getString(R.string.no_network_prompt));
            this.refreshLayout.finishRefresh(true);
        } else {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTabReselect(LayoutItem layoutItem, int currentPosition, boolean isPublish) {
        // Reloads only when the reselected tab's refresh flag equals "1".
        if (layoutItem.getRefresh().equals("1")){
            loadData();
        }
    }
}
