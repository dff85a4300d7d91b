/*
 * Parses assets/app_config.json with Gson into one shared object that the rest of the app reads
 * and may change at run time, as the tests do with serverUrl. Gson builds the object through its
 * no-argument constructor, so the initial values on the fields survive for keys the file lacks.
 * The fields are grouped by what they steer: start, splash, guide, agreement, ads, page colors,
 * native pages, left menu, permissions and the WeChat endpoints.
 */
package config;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.obdara.app.modes.NavMenuConfig;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The app's settings, read once from assets/app_config.json. A field missing from the file keeps
 * the default written here.
 */
public class AppConfig {
    /**
     * Null until the first getInstance; the tests set it back to null by reflection so the asset
     * is read again.
     */
    private static AppConfig instance;

    // 启动
    public int homePageType = 0; //首页类型 0:网页 1:首页 2:商品页 3:会员页 4:联动列表页
    /**
     * Both point at the local machine until the file names real hosts; the tests point serverUrl
     * at their mock server.
     */
    public String homeUrl = "http://127.0.0.1:8787/";
    public String serverUrl = "http://127.0.0.1:8787/"; //后台接口地址
    public String appId = "10001";
    public String appKey = "obdara";
    public String appChannel = "official";
    public String updateAppId = "10001";
    public String updateCode = "1";

    // 闪屏
    public String splashDuration = "3"; //秒
    public int splashTimeout = 10; //秒，负数为10秒
    public int splashImageMode = 0; //0:背景图 1:图片控件
    public int splashType = 1; //1:图片 2:视频
    public int splashAnimation = 0;
    public String transparentSplash = "0";
    public boolean showSkipButton = true;
    public boolean clearCacheEnabled = false;
    public boolean clearCacheOnUpgrade = false;

    // 引导页
    public boolean guideEnabled = false;
    public boolean guideAlways = false;
    /**
     * Has no initial value, so it stays null unless the file has the key; the same holds for
     * navMenu.
     */
    public GuideImages guideImages;

    // 协议
    public boolean agreementEnabled = false;
    public boolean agreementAlways = false;

    // 广告
    public boolean adEnabled = true;
    public boolean networkAdEnabled = true;
    public String adLinkMode = "0"; //0:应用内打开 其他:浏览器
    public boolean localAdEnabled = false;
    public String localAdImage = "";
    public int splashAdProvider = 0; //1:穿山甲 2:腾讯 3:HX 4:ZJ 5:AdSet 6:ToBit
    public boolean csjAdEnabled = false;
    public boolean csjSplashEnabled = false;
    public boolean txAdEnabled = false;
    public boolean txSplashEnabled = false;
    public boolean hxAdEnabled = false;
    public boolean hxSplashEnabled = false;
    public boolean zjAdEnabled = false;
    public boolean zjSplashEnabled = false;
    public boolean adSetAdEnabled = false;
    public boolean adSetSplashEnabled = false;
    public boolean toBitSplashEnabled = false;
    public boolean djxEnabled = false;
    public boolean novEnabled = false;
    public boolean csjDpEnabled = false;

    // 页面
    public static int statusBarColor = 0xFF1976D2;
    public int primaryColor = 0xFF2196F3;
    public boolean showLoading = true;
    public String webMode = "0";

    // 原生首页导航栏
    public boolean showBar = true;
    public String barColor = "#2196F3";
    public String barTextColor = "#ffffff";
    public String leftIcon = "";
    public String rightIcon = "";
    public String menuColor = "#2196F3";
    public String menuTextColor = "#ffffff";

    // 原生会员页
    public String complexMode = "0";
    public boolean showTitle = true;
    public String titleColor = "#2196F3";
    public String titleTextColor = "#ffffff";
    public String titleLeftIcon = "";
    public String titleRightIcon = "";
    public String titleMenuColor = "#2196F3";
    public String titleMenuTextColor = "#ffffff";

    // 原生商品列表
    public boolean nativeListRefresh = true;
    public boolean nativeListNavShow = true;
    public String nativeListNavBgColor = "#2196F3";
    public String nativeListNavTextColor = "#ffffff";
    public String nativeListNavLeftButton = "";
    public String nativeListNavRightButton = "";
    public String nativeListNavLeftMenu = "";
    public String nativeListNavRightMenu = "";

    // 原生联动列表
    public boolean nativeLinkageNavShow = true;
    public String nativeLinkageNavBgColor = "#2196F3";
    public String nativeLinkageNavTextColor = "#ffffff";
    public String nativeLinkageNavLeftButton = "";
    public String nativeLinkageNavRightButton = "";
    public String nativeLinkageNavLeftMenu = "";
    public String nativeLinkageNavRightMenu = "";

    // 左侧菜单
    public String leftBgFlag = "0";
    public int leftBgRes = 0;
    public boolean showIcon = true;
    public String iconUrl = "";
    public NavMenuConfig navMenu;

    // 权限与下载
    public int permissionDialogType = 0; //1:已拒绝过时提示去设置页
    public boolean manageAllFiles = false;
    public int downloadDirType = 0; //0:应用缓存 其他:外部缓存

    // 微信接口
    public String wxApiUrl = "https://api.weixin.qq.com/sns/";
    public String wxPayUrl = "https://api.mch.weixin.qq.com/pay/unifiedorder";

    /**
     * Synchronized so two first callers cannot both parse the file; later calls return the cached
     * object and ignore the context.
     */
    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            // Static fields are read as well (statusBarColor), so only transient ones are left out.
            try (Reader reader = new InputStreamReader(context.getAssets().open("app_config.json"), StandardCharsets.UTF_8)) {
                instance = new GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT).create()
                        .fromJson(reader, AppConfig.class);
            } catch (IOException e) {
                // An asset that cannot be opened leaves an object holding just the values written
                // on the fields.
                instance = new AppConfig();
            }
        }
        // The same object for every caller, so a field changed at run time is seen everywhere
        // until the process ends or the instance is reset.
        return instance;
    }

    /** 引导页图片：drawable 资源名 */
    public static class GuideImages {
        private List<String> item;

        public List<String> getItem() {
            return item;
        }
    }
}
