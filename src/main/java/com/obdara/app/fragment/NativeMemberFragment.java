/*
 * Shows the signed-in user's member page, or sends the user to the login page when the server
 * reports no login. config.complexMode "1" selects the complex layout, with avatar, top image
 * buttons, tag list and horizontal buttons. Any other value selects the simple layout, with
 * avatar, name and quit button. The first onCreateView creates the hook, inflates the view, runs
 * initView, whose applyConfig starts loadMember, and then calls loadMember itself. Each load
 * stores the response in memberData and calls refreshView, which redraws the page from that field.
 * Quitting posts a logout request and then reloads, and taps on items, tags and buttons all go
 * through openUrl to EventBus.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.obdara.app.MainApplication;
import com.obdara.app.activity.MainActivity;
import com.obdara.app.adapterhelper.MemberAdapter;
import com.obdara.app.adapterhelper.MemberBottonsAdapter;
import com.obdara.app.adapterhelper.SurplusAdapter;
import com.obdara.app.eventbus.HookLifecycle;
import com.obdara.app.eventbus.NativeFragmentHook;
import com.obdara.app.ke.R;
import com.obdara.app.modes.BaseMode;
import com.obdara.app.modes.EventBusMessage;
import com.obdara.app.modes.MainData;
import com.obdara.app.modes.MainItem;
import com.obdara.app.modes.MemberButton;
import com.obdara.app.modes.MemberTopButton;
import com.obdara.app.modes.MemberTag;
import com.obdara.app.modes.MemberModel;
import com.obdara.app.uiconfig.LayoutItem;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import listener.ItemClickListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import config.AppConfig;
import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.swipebackfragment.SwipeBackFragment;

public class NativeMemberFragment extends SwipeBackFragment implements OnRefreshListener, ConfigurableFragment,
        ItemClickListener, ItemSelectListener, RecyclerViewHolder.OnItemClickListener<MainItem>, View.OnClickListener {

    private RecyclerView recyclerView;
    private ClassicsHeader header;
    private SmartRefreshLayout refreshLayout;

    private AppConfig config;
    private MainActivity activity;

    private ImageView headerImg;
    private TextView userName;
    private TextView quitButton;
    private GridLayoutManager gridLayoutManager;

    private MemberAdapter adapter;

    private NativeFragmentHook hook;
    private String title;
    private String url;
    /**
     * Last member data received; null until a response with a body arrives, and left as it is when
     * a later request fails or returns no body.
     */
    private MainData memberData;

    /**
     * Only one of simpleLayout and complexLayout is visible, chosen once in initView from
     * config.complexMode.
     */
    private LinearLayout simpleLayout;
    private LinearLayout complexLayout;

    /**
     * Holds the image buttons built from getTopbtns in complex mode.
     */
    private LinearLayout buttonLayout;
    private ImageView complexHeaderImg;
    private TextView complexUserName;
    private RecyclerView surplusRecycler;
    private SurplusAdapter surplusAdapter;
    private RecyclerView buttonsRecycler;

    /**
     * Cached so that later onCreateView calls return the same view and skip another load.
     */
    private View rootView = null;

    /**
     * Views of both layouts are looked up whatever the mode, so the layout file must contain every
     * id used here.
     */
    private void initView(View view){

        simpleLayout = view.findViewById(R.id.ll_view1);
        complexLayout = view.findViewById(R.id.ll_view2);
        if (config.complexMode.equals("1")){
            simpleLayout.setVisibility(View.GONE);
            complexLayout.setVisibility(View.VISIBLE);
        }else{
            simpleLayout.setVisibility(View.VISIBLE);
            complexLayout.setVisibility(View.GONE);
        }

        headerImg = view.findViewById(R.id.userHeaderImg);
        userName = view.findViewById(R.id.userNameTxt);
        quitButton = view.findViewById(R.id.quit);
        // Taps on the quit button and the simple-mode avatar are handled in onClick.
        quitButton.setOnClickListener(this);
        headerImg.setOnClickListener(this);

        // complex mode views
        buttonLayout = view.findViewById(R.id.rl_button);
        complexHeaderImg = view.findViewById(R.id.userHeaderImg2);
        complexUserName = view.findViewById(R.id.userNameTxt2);
        surplusRecycler = view.findViewById(R.id.rv_surplus);
        buttonsRecycler = view.findViewById(R.id.rv_buttons);
        // The button row scrolls horizontally and keeps this manager, while the main list's layout
        // manager is set later in refreshView from getType.
        buttonsRecycler.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false));



        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        header = view.findViewById(R.id.header);
        header.setAccentColor(Color.WHITE);
        refreshLayout.setPrimaryColors(config.primaryColor);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        // applyConfig also starts loadMember, so this is the page's first load.
        applyConfig();
    }
    /**
     * Starts at 0, so the first loadMember is never throttled.
     */
    private long lastLoadTime;
    private void loadMember(){
        // A load is dropped when it starts within 1000 ms of the previous one. For example, with
        // lastLoadTime 5000, a call at 5800 returns and a call at 6001 proceeds. The call in
        // onCreateView right after initView→applyConfig is normally dropped by this. A pull to
        // refresh that is dropped is finished at once.
        if (System.currentTimeMillis() - lastLoadTime <= 1000) {
            refreshLayout.finishRefresh(true);
            return;
        }
        // The time is taken when a request starts, not when it answers, so the one-second window
        // runs from the start of the previous request.
        lastLoadTime = System.currentTimeMillis();
        String apiUrl;
        if (!TextUtils.isEmpty(url)){
            apiUrl = activity.getString(R.string.nativeMemberApiUrl)
                    +AppUtils.matchUrl(activity.getString(R.string.nativeMemberMatchUrl),url);
        }else{
            apiUrl = activity.getString(R.string.nativeMemberApiUrl);
        }
        // The "complex" parameter is sent only in complex mode; otherwise the map is empty.
        Map<String,String> params = new HashMap<>();
        if (config.complexMode.equals("1")){
            params.put("complex","1");
        }
        MainApplication.getServerAPI().getMemberData(apiUrl,params,hook.getCookie())
                .enqueue(new Callback<MemberModel>() {
                    @Override
                    public void onFailure(Call<MemberModel> call, Throwable t) {
                        refreshLayout.finishRefresh(true);
                        hook.closeLoadDialog();
                        // On failure memberData keeps its old value, so refreshView redraws the
                        // last data. Before any success it is null, which shows the login prompt
                        // and opens the login page.
                        refreshView();
                    }

                    @Override
                    public void onResponse(Call<MemberModel> call, Response<MemberModel> response) {
                        refreshLayout.finishRefresh(true);
                        hook.closeLoadDialog();
                        if (response.body() != null){
                            // A missing body also keeps the previous memberData.
                            memberData = response.body().getAll_data();
                        }
                        refreshView();
                    }
                });
    }

    /**
     * The member data is reloaded whatever the logout request returns, so the page shows the
     * server's current login state, and a logged-out result leads refreshView to call goLogin. The
     * reload is dropped if it starts within one second of the previous load.
     */
    private void quit(){
        String quitUrl = activity.getString(R.string.nativeUserQuitUrl);
        MainApplication.getServerAPI().quitUser(quitUrl,hook.getCookie())
                .enqueue(new Callback<BaseMode>() {
                    @Override
                    public void onFailure(Call<BaseMode> call, Throwable t) {
                        loadMember();
                    }

                    @Override
                    public void onResponse(Call<BaseMode> call, Response<BaseMode> response) {
                        loadMember();
                    }
                });
    }

    public static NativeMemberFragment newInstance(){
        return new NativeMemberFragment();
    }

    private void goLogin(){
        String loginUrl = activity.getString(R.string.nativeUserLoginUrl);
        // Only a non-empty login URL starting with "http" is posted as a "new_fragment" message;
        // otherwise nothing opens.
        if (!TextUtils.isEmpty(loginUrl) && loginUrl.startsWith("http")){
            EventBusMessage message = EventBusMessage.Factory.factory("new_fragment");
            message.setObject(loginUrl);
            EventBus.getDefault().post(message);
        }
    }

    private void openUrl(String link){
        // A nonzero native type gives a "new_native" message with that type. Otherwise only "http"
        // links open, as "new_fragment", and other links are ignored.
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

    /**
     * Redraws the page from memberData alone, so every load callback, including the reload after
     * quit, ends here.
     */
    private void refreshView(){
        // A page left before its load answers has nothing to draw on.
        if (!isAdded()) return;
        // Logged in means non-null data whose getIslogin is not 0.
        if (memberData !=null && memberData.getIslogin() !=0){
            if (config.complexMode.equals("1")){
                complexUserName.setText(memberData.getName());
                Glide.with(activity)
                        .load(memberData.getImg())
                        .error(R.drawable.icon_header)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(complexHeaderImg);
                // With a null or empty list, the buttons from an earlier refresh are left in
                // place.
                if (memberData.getTopbtns()!=null && memberData.getTopbtns().size() > 0){
                    // Old buttons are removed first so repeated refreshes do not stack duplicates.
                    // A reversed copy is shown, so memberData's own list keeps its order.
                    buttonLayout.removeAllViews();
                    List<MemberTopButton> topbtns = new ArrayList<>(memberData.getTopbtns());
                    Collections.reverse(topbtns);
                    for (MemberTopButton decorate:topbtns){
                        ImageView imgBtn = new ImageView(getContext());
                        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                                AppUtils.dp2px(getContext(),decorate.getWidth()),
                                AppUtils.dp2px(getContext(),decorate.getHeight()));
                        // Width and height are converted from dp, but these margins are raw
                        // pixels.
                        imgParams.setMargins(20,10,20,0);
                        imgBtn.setLayoutParams(imgParams);
                        Glide.with(getContext()).load(decorate.getImg()).into(imgBtn);
                        imgBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each listener captures its own loop element, so every image
                                // opens its own URL.
                                openUrl(decorate.getUrl());
                            }
                        });
                        buttonLayout.addView(imgBtn);
                    }
                }
                if (memberData.getUsign()!=null && memberData.getUsign().size() > 0){
                    // Tags flow left to right and wrap onto new rows, starting at the left edge. A
                    // new manager and adapter are installed on each refresh.
                    FlexboxLayoutManager manager = new FlexboxLayoutManager(getContext());
                    manager.setFlexDirection(FlexDirection.ROW);
                    manager.setFlexWrap(FlexWrap.WRAP);
                    manager.setJustifyContent(JustifyContent.FLEX_START);
                    surplusRecycler.setLayoutManager(manager);
                    surplusAdapter = new SurplusAdapter();
                    surplusRecycler.setAdapter(surplusAdapter);
                    surplusAdapter.refresh(memberData.getUsign());
                    surplusAdapter.setOnItemClickListener(new RecyclerViewHolder.OnItemClickListener<MemberTag>() {
                        @Override
                        public void onItemClick(View itemView, MemberTag item, int position) {
                            openUrl(item.getUrl());
                        }
                    });
                }
                // A new buttons adapter is set on each refresh; with no buttons, the previous
                // adapter stays.
                if (memberData.getBtns()!=null && memberData.getBtns().size() > 0){
                    MemberBottonsAdapter buttonsAdapter = new MemberBottonsAdapter(getContext());
                    buttonsRecycler.setAdapter(buttonsAdapter);
                    buttonsAdapter.refresh(memberData.getBtns());
                    buttonsAdapter.setOnItemClickListener(new RecyclerViewHolder.OnItemClickListener<MemberButton>() {
                        @Override
                        public void onItemClick(View itemView, MemberButton item, int position) {
                            openUrl(item.getUrl());
                        }
                    });
                }
            }else{
                // In simple mode the quit button is shown only while logged in.
                if (quitButton.getVisibility() == View.GONE){
                    quitButton.setVisibility(View.VISIBLE);
                }
                userName.setText(memberData.getName());
                Glide.with(activity)
                        .load(memberData.getImg())
                        .error(R.drawable.icon_header)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(headerImg);
            }
            if (memberData.getType().equals("1")){
                // Type "1" gives a grid with getNum columns, so a num of 3 lays items out three
                // per row. getNum must be at least 1, since GridLayoutManager rejects smaller span
                // counts. Other types use a vertical list.
                gridLayoutManager = new GridLayoutManager(getActivity(), memberData.getNum());
                recyclerView.setLayoutManager(gridLayoutManager);
            }else{
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
            // The adapter receives the whole memberData along with its list, and item taps come
            // back through the three-argument onItemClick.
            adapter = new MemberAdapter(getContext(),memberData);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            adapter.refresh(memberData.getList());
        }else{
            // When not logged in, the default avatar and a login prompt replace the user's details
            // in whichever layout is active.
            if (config.complexMode.equals("1")){
                complexHeaderImg.setImageResource(R.drawable.icon_header);
                complexUserName.setText("请登陆");
            }else{
                headerImg.setImageResource(R.drawable.icon_header);
                userName.setText("请登陆");
                if (quitButton.getVisibility() == View.VISIBLE) {
                    quitButton.setVisibility(View.GONE);
                }
            }
            // Items from an earlier logged-in view are cleared; adapter stays null until the first
            // logged-in draw.
            if (adapter != null) adapter.clear();
            // Opens the login page each time a refresh finds no login, including after quit.
            goLogin();
        }
    }

    /**
     * Left empty; list taps arrive through the three-argument onItemClick registered on
     * MemberAdapter.
     */
    @Override
    public void onItemClick(MainItem item) {

    }

    @Override
    public void applyConfig() {
        loadMember();
        // Uses config's title fields, unlike the bar fields used by NativeMainFragment, and sends
        // a null title as an empty string.
        hook.setConfig(config.showTitle, (title == null ? "" : title), config.titleColor, config.titleTextColor,
                config.titleLeftIcon, config.titleRightIcon, config.titleMenuColor,
                config.titleMenuTextColor);
    }

    public HookLifecycle getEventBus() {
        return hook;
    }

    public void getFunction(String function) {
        hook.getFunction(function);
    }

    @Override
    public void onItemClick(View itemView, MainItem item, int position) {
        if (item != null){
            // Opens the tapped item's link through openUrl; null items are ignored.
            openUrl(item.getLink());
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        config = AppConfig.getInstance(getActivity().getApplicationContext());
        // The cast requires the host to be MainActivity.
        activity = (MainActivity) context;
    }

    public void onBackStackChanged() {
        // Re-registers this fragment with the hook when hook.isResit() is false, because
        // onCreateView does not register the reused hook again.
        if (hook != null && !hook.isResit()){
            hook.onCreateFragment(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Avatar taps open the login page only when not logged in; for a logged-in user they do
        // nothing.
        if (id == R.id.userHeaderImg){
            if (memberData == null || memberData.getIslogin() == 0){
                goLogin();
            }
        }else if (id == R.id.quit){
            quit();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before onCreateView, where applyConfig sends it to the hook.
        title = activity.getString(R.string.nativeMemberNavTitle);
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike NativeMainFragment, no loading dialog is shown here, though the load callbacks
        // still close it.
        if (rootView == null) {
            hook = new NativeFragmentHook();
            hook.onCreateFragment(this);
            rootView = inflater.inflate(R.layout.fragment_native_member, container, false);
            initView(rootView);
            loadMember();
        } else {
            // A reused view is detached from its old parent, because adding a view that still has
            // a parent throws IllegalStateException.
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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (hook != null){
            // hook and rootView survive this, so a recreated view reuses both without another
            // load.
            hook.onDestory();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // With network type 0 no request is sent, so finishRefresh(true) is called here directly.
        if (AppUtils.getNetworkType(getActivity()) == 0) {
            AppUtils.showToast(getActivity(), activity.getString(R.string.no_network_prompt));
            this.refreshLayout.finishRefresh(true);
        } else {
            loadMember();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTabReselect(LayoutItem layoutItem, int currentPosition, boolean isPublish) {}
}
