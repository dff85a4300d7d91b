/*
 * Shows one server-fed list of items that pages forward by load-more and rebuilds from page one on
 * refresh, tab reselect or reload. Every load goes through loadPage, which sends the shared page
 * counter and, when a body arrives, advances it, stores the result in data and passes it to
 * setupList. setupList picks a layout manager from the response's type name, then either builds a
 * new adapter or appends to the current one. Tapped items are routed to other screens by posting
 * EventBus messages. The root view is inflated and loaded only once per instance, then reused on
 * later view creations.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.obdara.app.MainApplication;
import com.obdara.app.activity.MainActivity;
import com.obdara.app.adapterhelper.NativeMainAdapter;
import com.obdara.app.adapterhelper.NativeShareListAdapter;
import com.obdara.app.eventbus.HookLifecycle;
import com.obdara.app.eventbus.NativeFragmentHook;
import com.obdara.app.ke.R;
import com.obdara.app.modes.EventBusMessage;
import com.obdara.app.modes.MainData;
import com.obdara.app.modes.MainItem;
import com.obdara.app.modes.MemberModel;
import com.obdara.app.uiconfig.LayoutItem;
import com.obdara.app.utils.GridItemDecoration;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import config.AppConfig;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.Map;

import me.yokeyword.swipebackfragment.SwipeBackFragment;

public class NativeGoodsFragment extends SwipeBackFragment implements
        OnRefreshListener, ConfigurableFragment, ItemSelectListener, OnLoadMoreListener, RecyclerViewHolder.OnItemClickListener<MainItem>, View.OnClickListener {

    /**
     * Set in onAttach; onCreate and every load read string resources through it, so they must run
     * after attach.
     */
    private MainActivity activity;
    private NativeFragmentHook fragmentHook;
    private AppConfig config;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ClassicsHeader header;
    private MainData data;
    private LinearLayout errorLayout;
    /**
     * Next page to request: starts at 1, goes up by one after each response with a body, and is
     * reset to 1 before each rebuild; after the first page arrives it is 2, so load-more asks for
     * page 2.
     */
    private int page = 1;
    /**
     * Null until the first setupList, and setupList builds a fresh adapter while it is null even
     * for a load-more.
     */
    private NativeShareListAdapter shareAdapter;
    private ViewStub errorStub;
    private String navTitle;
    /**
     * Taken from the "url" argument in onCreate; when empty the request goes to the base list URL
     * alone.
     */
    private String url;
    public static NativeGoodsFragment newInstance() {
        return new NativeGoodsFragment();
    }

    /**
     * Kept across view recreation so onCreateView inflates, initialises and loads only the first
     * time.
     */
    private View rootView=null;


    /**
     * With no network (type 0) it only shows a toast and ends the header animation; otherwise it
     * reloads from page 1.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (AppUtils.getNetworkType(getActivity())==0){
            AppUtils.showToast(getActivity(),activity.getString(R.string.no_network_prompt));
            this.refreshLayout.finishRefresh(true);
        }else {
            page = 1;
            loadPage(1);
        }
    }

    /**
     * Must run after onAttach and onCreate, since it reads config and applyConfig reads navTitle.
     */
    private void initView(View parentView){
        errorStub = parentView.findViewById(R.id.vsErrorLayout);
        recyclerView = parentView.findViewById(R.id.recyclerView);
        refreshLayout = parentView.findViewById(R.id.refreshLayout);
        header = parentView.findViewById(R.id.header);
        header.setAccentColor(Color.WHITE);
        // Pull-to-refresh follows the config flag, while load-more is always on.
        refreshLayout.setEnableRefresh(config.nativeListRefresh);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener( this);
        refreshLayout.setOnLoadMoreListener( this);
        applyConfig();
    }

    /**
     * type 1 rebuilds the list and any other value appends to it, or builds it while there is none.
     * The page sent is always the page field, not the type.
     */
    private void loadPage(int type){
        // Hides the error view left by an earlier failure before trying again.
        if (errorLayout != null && errorLayout.getVisibility()==View.VISIBLE){
            errorLayout.setVisibility(View.GONE);
        }
        Map<String, String> params = new HashMap<>();
        // The parameter name comes from a resource; its value is the page field.
        params.put(activity.getString(R.string.nativeListApiParam),String.valueOf(page));
        // With an argument url, the result of AppUtils.matchUrl on the match pattern and that url
        // is appended to the base URL.
        String url = TextUtils.isEmpty(this.url)?activity.getString(R.string.nativeListApiUrl):activity.getString(R.string.nativeListApiUrl)+ AppUtils.matchUrl(activity.getString(R.string.nativeListMatchUrl),this.url);
        MainApplication.getServerAPI().getNativeList(url,fragmentHook.getCookie(),params).enqueue(new Callback<MemberModel>() {
            @Override
            public void onResponse(Call<MemberModel> call, Response<MemberModel> response) {
                // Both animations are ended because one method serves refresh and load-more alike.
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                // A null body leaves page and the list untouched, though the dialog is still
                // closed.
                if (response.body()!=null){
                    page++;
                    data = response.body().getAll_data();
                    setupList(type);
                }
                fragmentHook.closeLoadDialog();
            }

            @Override
            public void onFailure(Call<MemberModel> call, Throwable t) {
                // The error view appears only when nothing is listed yet; a failed load-more on a
                // filled list just ends the animations.
                if (data == null || data.getList().size() == 0) {
                    if (errorLayout == null) {
                        // The stub is inflated once, and its reload button calls onClick.
                        errorLayout = (LinearLayout) errorStub.inflate();
                        errorLayout.setVisibility(View.VISIBLE);
                        errorLayout.findViewById(R.id.reload).setOnClickListener(NativeGoodsFragment.this);
                    } else {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                fragmentHook.closeLoadDialog();
            }
        });
    }




    /**
     * Builds or extends the list from data; a rebuild also chooses the layout manager and adapter
     * view type from data.getType().
     */
    private void setupList(int type){
        // A page left before its load answers has nothing to draw on.
        if (!isAdded()) return;
        if (type == 1 || shareAdapter == null){
            String dataType = data.getType();
            // The two image-up goods types use a two-column grid; the decoration is added only
            // when none exists, so repeated rebuilds don't stack padding.
            if (dataType.equals("goodslistimgup_subleft") || dataType.equals("goodslistimgup_subright")){
                this.recyclerView.setLayoutManager( new GridLayoutManager( getActivity(),2));
                if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new GridItemDecoration(getActivity(),R.dimen.goodsItemPadding));
            }else {
                // These types use a vertical list; any other type keeps whatever layout manager
                // was set before.
                if (dataType.equals("piclistimgleft_subright")
                        || dataType.equals("piclistimgright_subleft")
                        || dataType.equals("piclistimgright_subright")
                        || dataType.equals("goodslistimgleft_subleft")
                        || dataType.equals("goodslistimgleft_subright") || dataType.equals("twotext")){
                    this.recyclerView.setLayoutManager( new LinearLayoutManager(getActivity()));
                }
            }
            // A new adapter per rebuild drops all earlier items; its view type comes from
            // NativeMainAdapter.getTypeByName.
            shareAdapter = new NativeShareListAdapter(getActivity(), NativeMainAdapter.getTypeByName(data.getType()));
            recyclerView.setAdapter(shareAdapter);
            shareAdapter.setOnItemClickListener(this::onItemClick);
            shareAdapter.refresh(data.getList());
        }else {
            // Appends the newly received page to the items already shown.
            shareAdapter.loadMore(data.getList());
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (AppUtils.getNetworkType(getActivity())==0){
            AppUtils.showToast(getActivity(),activity.getString(R.string.no_network_prompt));
            this.refreshLayout.finishLoadMore(true);
        }else {
            // Stops once page passes totalpage: with 3 pages, three loads leave page at 4, and 4 >
            // 3 shows the no-more-data toast. Before any response data is null and the check is
            // skipped.
            if (data != null && page > data.getTotalpage()){
                AppUtils.showToast(activity,"已经是全部数据了");
                this.refreshLayout.finishLoadMore(true);
                return;
            }
            // Type 2 appends, or builds the list if there is no adapter yet.
            loadPage(2);
        }
    }

    /**
     * Pushes the list's navigation bar settings to the hook, with an empty title when navTitle is
     * null.
     */
    @Override
    public void applyConfig() {
        fragmentHook.setConfig(config.nativeListNavShow,navTitle==null?"":navTitle,config.nativeListNavBgColor,config.nativeListNavTextColor,config.nativeListNavLeftButton,config.nativeListNavRightButton,config.nativeListNavLeftMenu,config.nativeListNavRightMenu);
    }

    public HookLifecycle getEventBus() {
        return fragmentHook;
    }

    public void getFunction(String json) {
        fragmentHook.getFunction(json);
    }


    /**
     * Reloads from page 1 only when the tab's refresh flag is "1"; there is no network check here.
     */
    @Override
    public void onTabReselect(LayoutItem layoutItem, int currentPosition, boolean isPublish) {
        if (layoutItem.getRefresh().equals("1")){
            page = 1;
            loadPage(1);
        }
    }

    /**
     * A link with a non-zero native type posts "new_native" with that type; otherwise only links
     * starting with "http" post "new_fragment", and any other link does nothing.
     */
    @Override
    public void onItemClick(View view, MainItem item, int position) {
        if (item != null){
            String link = item.getLink();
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

    /**
     * The context is cast to MainActivity, so hosting this fragment in another activity throws
     * ClassCastException.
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
     * Reload button of the error view: shows the dialog and rebuilds from page 1; loadPage closes
     * the dialog on success or failure.
     */
    @Override
    public void onClick(View v) {
        fragmentHook.showLoadDialog();
        page = 1;
        loadPage(1);
    }

    /**
     * Reads the nav title and url argument before onCreateView needs them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navTitle = activity.getString(R.string.nativeListNavTitle);
        Bundle args = getArguments();
        if (args != null){
            url = args.getString("url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null){

            // The hook is created with the view, so it stays null until the first onCreateView.
            fragmentHook = new NativeFragmentHook();
            fragmentHook.onCreateFragment(this);
            fragmentHook.showLoadDialog();
            rootView = inflater.inflate(R.layout.fragment_native_main, container, false);
            // 缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，
            // 要不然会发生这个rootview已经有parent的错误

            initView(rootView);
            loadPage(1);
        }else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null){
                parent.removeView(rootView);
            }
        }
        return rootView;
    }



    /**
     * Notifies the hook; rootView is kept, so a later onCreateView reuses it without reloading.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (fragmentHook != null){
            fragmentHook.onDestory();
        }
    }



    /**
     * Closes any dialog still open when the fragment goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        fragmentHook.closeLoadDialog();
    }



    @Override
    public void onResume() {
        super.onResume();
    }
}
