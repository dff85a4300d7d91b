/*
 * Shows a two-pane category browser: a left list of categories and a right grid of the chosen
 * category's items, paged by load-more. loadLeftList fetches the categories; on success it
 * requests the first category's items and selects row 0. Tapping a left row resets the shared page
 * counter and replaces the right list. loadRightList records the requested link in currentLink and
 * drops any answer for a different link, so only the shown category advances page. The root view
 * and NativeFragmentHook are made once per instance and reused when the view is recreated.
 */
package com.obdara.app.fragment;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.obdara.app.MainApplication;
import com.obdara.app.activity.MainActivity;
import com.obdara.app.adapterhelper.LinkageLeftAdapter;
import com.obdara.app.adapterhelper.LinkageRightAdapter;
import com.obdara.app.eventbus.HookLifecycle;
import com.obdara.app.eventbus.NativeFragmentHook;
import com.obdara.app.ke.R;
import com.obdara.app.modes.EventBusMessage;
import com.obdara.app.modes.LinkageLeftDataModel;
import com.obdara.app.modes.LinkageRightDataModel;
import com.obdara.app.uiconfig.LayoutItem;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import config.AppConfig;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.swipebackfragment.SwipeBackFragment;

public class NativeLinkageListFragment extends SwipeBackFragment implements OnLoadMoreListener, ConfigurableFragment, ItemSelectListener, View.OnClickListener {

    private MainActivity activity;
    private NativeFragmentHook fragmentHook;
    private AppConfig config;
    private RecyclerView leftRecyclerView;
    private RecyclerView rightRecyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Null until a category response with a body arrives; onFailure shows the error view only
     * while it is null.
     */
    private List<LinkageLeftDataModel.LinkageLeftItem> leftItems;
    /**
     * The last accepted right-hand answer; its getAll() caps load-more and its num sets the grid's
     * column count.
     */
    private LinkageRightDataModel rightData;
    private LinkageLeftAdapter leftAdapter;
    private LinkageRightAdapter rightAdapter;
    private LinearLayout errorLayout;
    private ViewStub errorStub;
    private String navTitle;
    private String url;
    /**
     * Link of the category being shown or loaded; set when a request is sent, so later answers for
     * other links are ignored.
     */
    private String currentLink;
    public static NativeLinkageListFragment newInstance() {
        return new NativeLinkageListFragment();
    }

    private View rootView=null;

    /**
     * One counter shared by all categories, reset to 1 whenever another category or the whole list
     * is loaded.
     */
    private int page = 1;
    /**
     * Highlights the tapped row, restarts at page 1 and replaces the right list; an answer still
     * pending for the previous category fails the currentLink check.
     */
    private RecyclerViewHolder.OnItemClickListener leftListener = new RecyclerViewHolder.OnItemClickListener<LinkageLeftDataModel.LinkageLeftItem>() {
        @Override
        public void onItemClick(View view, LinkageLeftDataModel.LinkageLeftItem itemData, int position) {
            leftAdapter.setSelectPosition(position);
            page = 1;
            loadRightList(itemData.getLink(),false);
        }
    };
    /**
     * Routes a tapped item: non-zero native type posts "new_native", else an "http" link posts
     * "new_fragment", else nothing.
     */
    private RecyclerViewHolder.OnItemClickListener rightListener = new RecyclerViewHolder.OnItemClickListener<LinkageRightDataModel.LinkageRightItem>() {
        @Override
        public void onItemClick(View view, LinkageRightDataModel.LinkageRightItem itemData, int position) {
            if (itemData != null){
                String link = itemData.getLink();
                if (AppUtils.getNativeType(activity,link)!=0){
                    EventBusMessage message = EventBusMessage.Factory.factory(
                            "new_native",AppUtils.getNativeType(activity,link));
                    message.setObject(link);
                    EventBus.getDefault().post(message);
                }else {
                    if (link.startsWith("http")){
                        EventBusMessage message =
                                EventBusMessage.Factory.factory("new_fragment");
                        message.setObject(link);
                        EventBus.getDefault().post(message);
                    }
                }
            }
        }
    };


    /**
     * The right adapter is made once here and reused; the left adapter is rebuilt on each category
     * response. Only load-more is enabled, not pull-to-refresh.
     */
    private void initView(View parentView){
        errorStub = parentView.findViewById(R.id.vsErrorLayout);
        leftRecyclerView = parentView.findViewById(R.id.rv_left);
        rightRecyclerView = parentView.findViewById(R.id.tv_right);
        leftRecyclerView.setLayoutManager( new LinearLayoutManager(getContext()));
        rightAdapter = new LinkageRightAdapter(getContext());
        rightRecyclerView.setAdapter(rightAdapter);
        rightAdapter.setOnItemClickListener(rightListener);
        refreshLayout = parentView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        applyConfig();
    }

    private void loadLeftList(){
        if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE){
            errorLayout.setVisibility(View.GONE);
        }
        // With an argument url, the matchUrl result of the linkage pattern and that url is
        // appended to the base URL.
        String url = TextUtils.isEmpty(this.url)?activity.getString(R.string.nativeLinkageApiUrl):activity.getString(R.string.nativeLinkageApiUrl)+ AppUtils.matchUrl(activity.getString(R.string.nativeLinkageMatchUrl),this.url);
        MainApplication.getServerAPI().getLinkageLeftList(url,
                fragmentHook.getCookie()).enqueue(new Callback<LinkageLeftDataModel>() {
            @Override
            public void onResponse(Call<LinkageLeftDataModel> call, Response<LinkageLeftDataModel> response) {
                // A body with at least one category loads the first category's items; an empty or
                // missing list leaves both panes as they were, but the dialog is still closed.
                if (response.body()!=null){
                    leftItems = response.body().getList();
                    if (leftItems != null && leftItems.size()>0){
                        loadRightList(leftItems.get(0).getLink(),false);
                        // The adapter receives the whole response, and row 0 is selected to match
                        // the items just requested.
                        leftAdapter = new LinkageLeftAdapter(response.body());
                        leftRecyclerView.setAdapter(leftAdapter);
                        leftAdapter.setOnItemClickListener(leftListener);
                        leftAdapter.refresh(leftItems);
                        leftAdapter.setSelectPosition(0);
                    }
                }
                fragmentHook.closeLoadDialog();
            }

            @Override
            public void onFailure(Call<LinkageLeftDataModel> call, Throwable t) {
                fragmentHook.closeLoadDialog();
                // Once categories have loaded, a later failure keeps them on screen without the
                // error view.
                if (leftItems == null) {
                    if (errorLayout == null) {
                        errorLayout = (LinearLayout) errorStub.inflate();
                        errorLayout.setVisibility(View.VISIBLE);
                        errorLayout.findViewById(R.id.reload).setOnClickListener(NativeLinkageListFragment.this);

                    } else {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * loadMore true appends the response to the right list; false replaces the list.
     */
    private void loadRightList(String url,final boolean loadMore){
        // Recorded before sending, so the latest request always wins the currentLink check below.
        this.currentLink = url;
        Map<String,String> params = new HashMap<>();
        // Uses the shared page field as the page parameter.
        params.put(activity.getString(R.string.nativeListApiParam),String.valueOf(page));
        MainApplication.getServerAPI().getLinkageRightList(url,fragmentHook.getCookie(),params).enqueue(new Callback<LinkageRightDataModel>() {
            @Override
            public void onResponse(Call<LinkageRightDataModel> call, Response<LinkageRightDataModel> response) {
                // Ends the load-more animation even when the answer is then dropped or replaces
                // the list.
                refreshLayout.finishLoadMore(true);
                // An answer for a category no longer shown is dropped, so it touches neither the
                // page count nor the list.
                if (response.body() != null && url.equals(currentLink)){
                    page++;
                    rightData = response.body();
                    // num must parse as an integer, since Integer.parseInt throws
                    // NumberFormatException otherwise; "2" gives a two-column grid.
                    rightRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),Integer.parseInt(rightData.getNum())));
                    if (loadMore){
                        rightAdapter.loadMore(rightData.getList());
                    }else {
                        rightAdapter.refresh(rightData.getList());
                    }
                }
            }

            // A failure leaves page unchanged, so the next load-more asks for the same page again.
            @Override
            public void onFailure(Call<LinkageRightDataModel> call, Throwable t) {
                refreshLayout.finishLoadMore(true);
            }
        });
    }


    /**
     * With a network, reloads categories from page 1, which in turn reloads the first category's
     * items; without one it only shows a toast.
     */
    public void refresh(){
        if (AppUtils.getNetworkType(getActivity())==0){
            AppUtils.showToast(getActivity(),activity.getString(R.string.no_network_prompt));
        }else {
            page = 1;
            loadLeftList();
        }
    }


    /**
     * Pages on within currentLink; with getAll() of 5, five accepted loads leave page at 6, and 6
     * > 5 shows the no-more-data toast.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (AppUtils.getNetworkType(getActivity())==0){
            AppUtils.showToast(getActivity(),activity.getString(R.string.no_network_prompt));
            this.refreshLayout.finishLoadMore(true);
        }else {
            if (rightData != null && page > rightData.getAll()){
                AppUtils.showToast(activity,"已经是全部数据了");
                this.refreshLayout.finishLoadMore(true);
                return;
            }
            loadRightList(currentLink,true);
        }
    }

    @Override
    public void applyConfig() {
        fragmentHook.setConfig(config.nativeLinkageNavShow,navTitle==null?"":navTitle,config.nativeLinkageNavBgColor,config.nativeLinkageNavTextColor,config.nativeLinkageNavLeftButton,config.nativeLinkageNavRightButton,config.nativeLinkageNavLeftMenu,config.nativeLinkageNavRightMenu);
    }

    public HookLifecycle getEventBus() {
        return fragmentHook;
    }

    public void getFunction(String json) {
        fragmentHook.getFunction(json);
    }

    /**
     * Reloads the categories from page 1 only when the tab's refresh flag is "1".
     */
    @Override
    public void onTabReselect(LayoutItem layoutItem, int currentPosition, boolean isPublish) {
        if (layoutItem.getRefresh().equals("1")){
            page = 1;
            loadLeftList();
        }
    }

    /**
     * Config comes from the application context; the cast means only MainActivity can host this
     * fragment.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        config = AppConfig.getInstance(getActivity().getApplicationContext());
        activity = (MainActivity) context;
    }


    /**
     * Registers this fragment with the hook again when isResit() returns false.
     */
    public void onBackStackChanged() {
        if (fragmentHook !=null && !fragmentHook.isResit()){
            fragmentHook.onCreateFragment(this);
        }
    }


    /**
     * Reload button of the error view: shows the dialog and fetches the categories again; both
     * callbacks close the dialog.
     */
    @Override
    public void onClick(View v) {
        fragmentHook.showLoadDialog();
        loadLeftList();
    }

    /**
     * navTitle must be set here, before initView's applyConfig reads it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navTitle = activity.getString(R.string.nativeLinkageNavTitle);
        Bundle args = getArguments();
        if (args != null){
            url = args.getString("url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null){

            // The hook exists only after the first onCreateView, which is why the lifecycle
            // methods below check it for null.
            fragmentHook = new NativeFragmentHook();
            fragmentHook.onCreateFragment(this);
            fragmentHook.showLoadDialog();
            rootView = inflater.inflate(R.layout.fragment_native_linkage_list, container, false);
            // 缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，
            // 要不然会发生这个rootview已经有parent的错误

            initView(rootView);
            loadLeftList();
        }else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null){
                parent.removeView(rootView);
            }
        }
        return rootView;
    }



    /**
     * Tells the hook the view is gone; rootView is kept for reuse.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (fragmentHook != null){
            fragmentHook.onDestory();
        }
    }



    /**
     * Closes any load dialog still showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        fragmentHook.closeLoadDialog();
    }



}
