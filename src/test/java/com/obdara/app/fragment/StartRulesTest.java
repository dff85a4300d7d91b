/*
 * Checks start-up rules through the shared page test support. The first test checks that a
 * CrashHandler is the default uncaught-exception handler and that the web cookie for the server
 * URL is sent with the member page's request. The second checks that a failed load-more keeps the
 * goods list as it was and adds no reload view.
 */
package com.obdara.app.fragment;

import com.obdara.app.PageTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.ke.R;

import org.junit.Test;

import app.util.CrashHandler;
import state.AppState;

public class StartRulesTest extends PageTestSupport {
    @Test
    public void theAppCatchesCrashesAndSendsTheWebLoginCookieToTheBackend() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // Set in the cookie store before launch, so the first member request carries it in its
        // Cookie header.
        CookieManager.getInstance().setCookie(config.serverUrl, "sid=7");
        launch(3, "");
        assertEquals("sid=7", next("/api/native/member").getHeader("Cookie"));
    }

    @Test
    public void aFailedPageKeepsTheItemsShownAndShowsNoErrorView() throws Exception {
        // totalpage 3 with one item leaves further pages, so onLoadMore sends a request.
        replies.put(NativeGoodsFragmentTest.PATH, "{\"all_data\":{\"type\":\"twotext\",\"totalpage\":3,\"list\":["
                + NativeGoodsFragmentTest.ITEM + "]}}");
        launch(2, "");
        NativeGoodsFragment goods = (NativeGoodsFragment) page();
        RecyclerView list = goods.getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // A null reply makes the following goods requests fail.
        replies.put(NativeGoodsFragmentTest.PATH, null);
        AppState.mainReady = false; // set again once the failed answer is handled
        goods.onLoadMore(goods.getView().findViewById(R.id.refreshLayout));
        // The failed load sends two requests, and both are taken here before the failure is
        // awaited.
        next(NativeGoodsFragmentTest.PATH);
        next(NativeGoodsFragmentTest.PATH);
        waitFor(() -> AppState.mainReady);
        assertEquals(1, list.getAdapter().getItemCount());
        // No reload view exists in the page after the failure.
        assertNull(goods.getView().findViewById(R.id.reload));
    }
}
