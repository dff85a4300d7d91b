/*
 * Declares the callbacks through which a page's scripts reach the screen hosting it. They cover
 * the title, bar and tab colours and transparency, menus, drawer, orientation, back navigation,
 * opening another browser, fingerprint, step count and pull-to-refresh. onJsTitleName and
 * onJsRefreshEnable also take the name of a script callback for an answer.
 */
package com.obdara.app.browser.listeners;

/** What the scripts of a web page ask of the page that shows it. */
public interface WebViewJavaScripteCallback {
    void onJsTitleName(String str, String callback);

    void onJsTabbarAlpha(String colo, String bgAlpha, boolean fontColorChange);

    void onJsNavBarAlpha(String colo, String bgAlpha);

    void onImageClick(String path);

    void onSetStateBarColor(String colo, String color, boolean changeColor);

    void onSetDrawerLayout(String params);

    void controlNavigatorLayout(String show, String color);

    void controlNavLeftMenu(String show, String icon, String color);

    void controlNavRightMenu(String show, String icon, String color);

    void controlBottomTabLayout(boolean show, String bgColor, String fontColor);

    void controlLeftMenuLayout(String bgColor);

    void onHistoryBack();

    void onCreenOrientation(String type);

    void onHideState(String hideStaus);

    void onAwakeOtherBrowser(String browserUrl);

    void onTabBarColor(String jsonParams, String data, boolean callBack);

    void onFingerprint(String data);

    void onStepNum(String step);

    void onJsRefreshEnable(String isEnable, String callBack);
}
