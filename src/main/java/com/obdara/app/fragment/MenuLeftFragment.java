/*
 * Builds the left drawer menu inside MainActivity from the left-menu style in the app config.
 * onCreateView inflates the drawer and may set a background image. onActivityCreated builds the
 * avatar header and the item list before the base setup runs. Each row's title, indicator,
 * divider, text size, alignment and icon come from its LayoutItem, and its text color comes from
 * the menu style. A tap is dispatched on the item's numeric func code: several codes post a string
 * command on the default EventBus, others call MainActivity or start an activity, and an unknown
 * code posts the item's URL.
 */
package com.obdara.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obdara.app.activity.AboutActivity;
import com.obdara.app.activity.MainActivity;
import com.obdara.app.activity.WebActivity;
import com.obdara.app.ke.R;
import com.obdara.app.uiconfig.LayoutItem;
import com.obdara.app.views.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import adapter.BaseListAdapter;
import adapter.ListViewHolder;

import constants.Constants;

import navconfig.NavStyleConfig;

import statusbar.StatusBarUtils;

import app.util.HongbaoFetcher;
import app.util.ResourceIds;

public class MenuLeftFragment extends BaseFragment {
    private ListView          menuListView;
    protected BaseListAdapter<LayoutItem> menuAdapter;


    private MainActivity mainActivity;
    private TextView appNameView ;
    private View leftMenuView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity  ) activity;
    }

    @Override
    protected void initTitle() {
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView runs before the base call, so the base context field is still null here. The
        // click listener reads context later, after the base call has set it.
        initView();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {//重写onCreateView方法
        //解析出待呈现的View对象
        leftMenuView = inflater.inflate(R.layout.layout_left_menu, container, false);
        // leftBgFlag must not be null. A flag of "0" or a resource id that is not positive leaves
        // the layout's default background.
        if(!mAppConfig.leftBgFlag.equals("0") && mAppConfig.leftBgRes>0){
            ((ImageView)leftMenuView.findViewById(R.id.leftBg)).setImageResource(mAppConfig.leftBgRes);
        }
        //返回出待呈现的View对象
        return leftMenuView;
    }

    @Override
    protected void initData() {

    }

    /**
     * 初始化头像layout
     */
    private void initIconLayout() {
        boolean isShowIcon=mAppConfig.showIcon;
        LinearLayout iconLayout = leftMenuView.findViewById(R.id.layout_icon);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconLayout.getLayoutParams();
        // A top margin equal to the status bar height keeps the header below the status bar.
        layoutParams.topMargin = statusBarHeight;
        iconLayout.requestLayout();
        CircleImageView avatarView = leftMenuView.findViewById(R.id.imageView2);
        if (!isShowIcon) {
            // With icons off the whole header is hidden; the margin above has no visible effect
            // then.
            iconLayout.setVisibility(View.GONE);
        } else {
            avatarView.setCircleImageView(mAppConfig.iconUrl);
        }
    }
    @Override
    protected void initView(View view) {

    }
    @Override
    protected void initView() {
        initIconLayout();//初始化头像layout
        initMenuList();//初始化左侧菜单列表
    }

    private void initMenuList() {
        NavStyleConfig navStyle = mAppConfig.navMenu.getLeftMenu();
        // An empty style color falls back to white. Color.parseColor throws
        // IllegalArgumentException on text it cannot read, such as "white1".
        String itemTextColor;
        if (TextUtils.isEmpty(navStyle.getTextColor()))
            itemTextColor = "#ffffff";
        else {
            itemTextColor = navStyle.getTextColor();
        }
        menuListView = getView().findViewById(R.id.listView);
        appNameView = getView().findViewById(R.id.leftAppName);
        appNameView.setTextColor(Color.parseColor(itemTextColor));
        // The adapter is built only once and reused on later calls, so its rows keep the text
        // color captured on the first call.
        if(menuAdapter==null){
            menuAdapter = new BaseListAdapter<LayoutItem>(getActivity(), R.layout.left_item) {
                @Override
                protected void convert(ListViewHolder holder, LayoutItem item) {
                    holder.setText(R.id.text, item.getTitle());
                    TextView text = (TextView) holder.getView(R.id.text);
                    View ivDivider = holder.getView(R.id.ivDivider);
                    ImageView ivMoreIndicator = (ImageView) holder.getView(R.id.ivMoreIndicator);
                    String moreImageName = item.getMoreIcon();
                    // An empty name makes the indicator INVISIBLE, which keeps its space so titles
                    // stay aligned across rows.
                    if(TextUtils.isEmpty(moreImageName)){
                        ivMoreIndicator.setVisibility(View.INVISIBLE);
                    }else{
                        ivMoreIndicator.setVisibility(View.VISIBLE);
                        int moreIconId = ResourceIds.getDrawableId(MenuLeftFragment.this.getContext(), moreImageName);
                        if (moreIconId > -1) {
                            ivMoreIndicator.setImageResource(moreIconId);
                        }
                    }
                    String dividerColor = item.getDividerColor();
                    if(TextUtils.isEmpty(dividerColor)){
                        ivDivider.setVisibility(View.GONE);
                    }else {
                        ivDivider.setVisibility(View.VISIBLE);
                        // If the color cannot be parsed, the value stays 0, which is fully
                        // transparent, so the divider takes space but does not show.
                        int dividerColorValue = 0;
                        try {
                            dividerColorValue = Color.parseColor(dividerColor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ivDivider.setBackgroundColor(dividerColorValue);
                    }
                    String textSize =item.getTextSize();
                    if(!TextUtils.isEmpty(textSize)){
                        // The size is read as a float in sp; for example "16" gives 16sp, and
                        // non-numeric text throws NumberFormatException.
                        text.setTextSize(Float.parseFloat(textSize));
                    }
                    String textAlign = item.getTextAlign();
                    if(!TextUtils.isEmpty(textAlign)){
                        // Only "center" and "right" change the gravity. Any other non-empty value
                        // keeps whatever gravity the recycled row had, and an empty value sets
                        // left.
                        switch (textAlign){
                            case "center":
                                text.setGravity(Gravity.CENTER);
                                break;
                            case "right":
                                text.setGravity(Gravity.RIGHT);
                                break;
                            default:
                                break;
                        }
                    }else{
                        text.setGravity(Gravity.LEFT);
                    }

                    if (TextUtils.isEmpty(itemTextColor))
                        text.setTextColor(Color.WHITE);
                    else {
                        text.setTextColor(Color.parseColor(itemTextColor));
                    }

                    // Type 1 shows a local drawable looked up by name, but only if a positive id
                    // is found, and type 3 hides the icon. Any other type leaves the icon view as
                    // the layout or a recycled row left it.
                    if (item.getIconType() == 1) {
                        // 本地图标
                        int iconId = ResourceIds.getDrawableId(mContext, item.getIcon());
                        if(iconId>0){
                            Drawable menuIcon = ContextCompat.getDrawable(mContext, iconId);
                            ImageView ivLeftMenuIcon = (ImageView) holder.getView(R.id.ivLeftMenuIcon);
                            ivLeftMenuIcon.setImageDrawable(menuIcon);
                            ivLeftMenuIcon.setVisibility(View.VISIBLE);
                        }
                    }
                    if (item.getIconType() == 3) {
                        ImageView ivLeftMenuIcon = (ImageView) holder.getView(R.id.ivLeftMenuIcon);
                        ivLeftMenuIcon.setVisibility(View.GONE);
                    }
                }
            };
        }

        // 添加列表显示
        List<LayoutItem> list = navStyle.getMenuItems();
        // The list is replaced on each call and the adapter set again, so a rebuilt view shows the
        // current config items.
        menuAdapter.setData(list);
        menuListView.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();

        // 菜单点击事件
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final LayoutItem item = menuAdapter.getItem(position);

                int func;
                try {
                    // A func that is not a number, or is null, falls back to 10. No case matches
                    // 10, so the item's URL is used; for example "abc" gives 10, then the URL is
                    // posted.
                    func = Integer.parseInt(item.getFunc());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    func = 10;
                }
                // Codes 1, 5, 6, 7 and a posted URL close the drawer. Codes 0, 2, 3, 4, 8 and 13
                // leave it as it is.
                switch (func) {
                    case 0:
                        EventBus.getDefault().post("share");
                        break;
                    case 1:
                        mainActivity.closeLeftMenu();
                        EventBus.getDefault().post("qrzxing");
                        break;
                    case 2:
                        // 关于项目
                        Intent i = new Intent(context, AboutActivity.class);
                        startActivity(i);
                        break;
                    case 3:
                        EventBus.getDefault().post("clearCache");
                        break;
                    case 4:
                        mainActivity.openBrowser();
                        break;
                    case 5:
                        EventBus.getDefault().post("goForward");
                        mainActivity.closeLeftMenu();
                        break;
                    case 6:
                        EventBus.getDefault().post("goBack");
                        mainActivity.closeLeftMenu();
                        break;
                    case 7:
                        EventBus.getDefault().post("reload");
                        mainActivity.closeLeftMenu();
                        break;
                    case 8://退出
                        mainActivity.quit();
                        break;
                    case 13:
                        // The page is opened only when a current page is known, but the
                        // HongbaoFetcher is created in both cases.
                        if(Constants.currentPage != null){
                            Intent intent = new Intent(getContext(), WebActivity.class);
                            intent.putExtra("titleText",Constants.currentPage.getTitle());
                            intent.putExtra("url",Constants.currentPage.getUrl());
                            startActivity(intent);
                        }
                        new HongbaoFetcher(getContext(), false);
                        break;
                    default:
                        // An item with no URL does nothing. Otherwise the URL string itself is
                        // posted as the command and the drawer closes.
                        if (TextUtils.isEmpty(item.getUrl())) {
                            break;
                        } else {
                            EventBus.getDefault().post(item.getUrl());
                            mainActivity.closeLeftMenu();
                        }
                        break;
                }
            }
        });
    }
    /**
     * The drawer hosts no web page, so this callback and the other WebViewJavaScripteCallback
     * methods below do nothing.
     */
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
}
