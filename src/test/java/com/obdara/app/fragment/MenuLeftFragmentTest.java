/*
 * Opens MainActivity with fresh EventBus, ShareManager and ThirdPartyLogin singletons. It checks
 * that the left drawer shows the configured menu items, then clicks every row in turn. For each
 * func code it asserts the effect: a dialog, an activity start, a fragment, a killed process or a
 * page load. Events posted as strings are collected through an EventBus subscription and compared,
 * in order, with the list built from the expected effects.
 */
package com.obdara.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.hms.hmsscankit.ScanKitActivity;
import com.obdara.app.activity.AboutActivity;
import com.obdara.app.activity.MainActivity;
import com.obdara.app.activity.WebActivity;
import com.obdara.app.dialog.ShareDialog;
import com.obdara.app.ke.R;
import com.obdara.app.uiconfig.LayoutItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import constants.Constants;
import q.ShareManager;
import statusbar.StatusBarUtils;

@RunWith(RobolectricTestRunner.class)
public class MenuLeftFragmentTest {
    /**
     * Filled by onPosted with every String event posted while this test is registered.
     */
    private final List<String> posted = new ArrayList<>();

    @Subscribe
    public void onPosted(String event) {
        posted.add(event);
    }

    /** Clears what earlier tests left in the process-wide singletons. */
    public static void resetSingletons() throws Exception {
        for (Field f : new Field[]{EventBus.class.getDeclaredField("defaultInstance"),
                ShareManager.class.getDeclaredField("instance"), q.ThirdPartyLogin.class.getDeclaredField("instance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void drawerShowsTheConfiguredItemsAndEachFuncActs() throws Exception {
        // This must come before the activity is built, so the activity uses the fresh singletons.
        resetSingletons();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Registered after setup, so only events posted by the row clicks are collected.
        EventBus.getDefault().register(this);
        // The empty while loop below discards activities started during setup, so later
        // getNextStartedActivity calls return only what a click started.
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivity() != null) ;

        ListView list = activity.findViewById(R.id.listView);
        // The rows come from the configured left menu, so both the count and the first row's title
        // must match that configuration.
        List<LayoutItem> items = AppConfig.getInstance(activity).navMenu.getLeftMenu().getMenuItems();
        assertEquals(items.size(), list.getAdapter().getCount());
        TextView firstRow = list.getAdapter().getView(0, null, list).findViewById(R.id.text);
        assertEquals(items.get(0).getTitle(), firstRow.getText().toString());
        // The icon block's top margin equals the status bar height.
        assertEquals(StatusBarUtils.getStatusBarHeight(activity),
                ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.layout_icon).getLayoutParams()).topMargin);

        // The current page that func "13" opens in WebActivity. Gson's lenient parsing accepts the
        // unquoted keys and single quotes.
        Constants.currentPage = new Gson().fromJson("{title:'hb',url:'http://127.0.0.1/hb'}", LayoutItem.class);
        List<String> expectedPosts = new ArrayList<>();
        // Each row is clicked by position and the looper is idled before its func code is checked.
        // Funcs that post an event append to expectedPosts, so the event order and count must
        // match exactly.
        for (int i = 0; i < items.size(); i++) {
            list.performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idle();
            LayoutItem item = items.get(i);
            switch (item.getFunc()) {
                case "0":
                    expectedPosts.add("share");
                    assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
                    // Dismissed so the next "0" row, if any, is checked against a newly shown
                    // dialog.
                    ShadowDialog.getLatestDialog().dismiss();
                    break;
                case "1":
                    expectedPosts.add("qrzxing");
                    ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
                    // Func "1" starts ScanKitActivity for a result with request code 10139.
                    assertEquals(10139, scan.requestCode);
                    assertEquals(ScanKitActivity.class.getName(), scan.intent.getComponent().getClassName());
                    break;
                case "2":
                    assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
                    break;
                case "3":
                    expectedPosts.add("clearCache");
                    break;
                case "4":
                    // Func "4" adds the browser chooser under the tag "browser".
                    assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("browser"));
                    break;
                case "5":
                    expectedPosts.add("goForward");
                    break;
                case "6":
                    expectedPosts.add("goBack");
                    break;
                case "7":
                    expectedPosts.add("reload");
                    break;
                case "8":
                    // Func "8" kills the app's own process, which ShadowProcess records.
                    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
                    break;
                case "13":
                    Intent web = shadow.getNextStartedActivity();
                    assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
                    assertEquals("http://127.0.0.1/hb", web.getStringExtra("url"));
                    break;
                default:
                    // Any other func posts the item's URL and loads it into the main WebView.
                    expectedPosts.add(item.getUrl());
                    WebView webView = activity.findViewById(R.id.webView);
                    assertEquals(item.getUrl(), shadowOf(webView).getLastLoadedUrl());
            }
        }
        assertEquals(expectedPosts, posted);
        EventBus.getDefault().unregister(this);
    }
}
