package com.obdara.app.fragment;

import com.obdara.app.PageTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.browser.JavaScriptUtils;
import com.obdara.app.ke.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.util.CrashHandler;
import state.AppState;

public class StartRulesTest extends PageTestSupport {
    @Test
    public void theAppCatchesCrashesAndSendsTheWebLoginCookieToTheBackend() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        CookieManager.getInstance().setCookie(config.serverUrl, "sid=7");
        launch(3, "");
        assertEquals("sid=7", next("/api/native/member").getHeader("Cookie"));
    }

    @Test
    public void aFailedPageKeepsTheItemsShownAndShowsNoErrorView() throws Exception {
        replies.put(NativeGoodsFragmentTest.PATH, "{\"all_data\":{\"type\":\"twotext\",\"totalpage\":3,\"list\":["
                + NativeGoodsFragmentTest.ITEM + "]}}");
        launch(2, "");
        NativeGoodsFragment goods = (NativeGoodsFragment) page();
        RecyclerView list = goods.getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        replies.put(NativeGoodsFragmentTest.PATH, null);
        AppState.mainReady = false; // set again once the failed answer is handled
        goods.onLoadMore(goods.getView().findViewById(R.id.refreshLayout));
        next(NativeGoodsFragmentTest.PATH);
        next(NativeGoodsFragmentTest.PATH);
        waitFor(() -> AppState.mainReady);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(goods.getView().findViewById(R.id.reload));
    }

    @Test
    public void pageCallbacksQuoteTheirArgument() {
        String js = JavaScriptUtils.geneciCallbackFunction("done", "a\"b");
        assertEquals("done(\"a\\\"b\")", js);
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        JavaScriptUtils.postJsInWebView(RuntimeEnvironment.getApplication(), webView, js);
        idle();
        assertEquals(js, shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void gridCellsAreSeparatedByTheGapAlone() throws Exception {
        String item = NativeGoodsFragmentTest.ITEM;
        replies.put(NativeGoodsFragmentTest.PATH, "{\"all_data\":{\"type\":\"goodslistimgup_subleft\",\"totalpage\":1,\"list\":["
                + item + "," + item + "," + item + "]}}");
        launch(2, "");
        RecyclerView list = page().getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        layout();
        int gap = list.getResources().getDimensionPixelSize(R.dimen.goodsItemPadding);
        View first = list.getChildAt(0), second = list.getChildAt(1), third = list.getChildAt(2);
        assertEquals(list.getPaddingLeft(), first.getLeft());
        assertEquals(gap, second.getLeft() - first.getRight());
        assertEquals(list.getWidth() - list.getPaddingRight(), second.getRight());
        assertEquals(gap, third.getTop() - first.getBottom());
    }
}
