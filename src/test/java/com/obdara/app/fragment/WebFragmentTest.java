package com.obdara.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.obdara.app.PageTestSupport;
import com.obdara.app.ke.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import state.AppState;

public class WebFragmentTest extends PageTestSupport {
    static void post(String event) {
        EventBus.getDefault().post(event);
        idle();
    }

    @Test
    public void loadsItsUrlAndFollowsTheMenu() throws Exception {
        launch(0, "http://h/home.html");
        WebView webView = page().getView().findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        assertEquals("http://h/home.html", web.getLastLoadedUrl());

        web.getWebViewClient().onPageStarted(webView, "http://h/home.html", null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        web.getWebViewClient().onPageFinished(webView, "http://h/home.html");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppState.mainReady);

        post("http://h/b.html");
        assertEquals("http://h/b.html", web.getLastLoadedUrl());
        post("hello");
        assertEquals("http://h/b.html", web.getLastLoadedUrl());
        web.pushEntryToHistory("http://h/home.html");
        web.pushEntryToHistory("http://h/b.html");
        post("goBack");
        assertEquals(1, web.getGoBackInvocations());
        post("goForward");
        assertEquals(1, web.getGoForwardInvocations());
        post("reload");
        assertEquals(1, web.getReloadInvocations());
    }
}
