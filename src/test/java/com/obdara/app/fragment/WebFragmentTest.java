/*
 * Launches the web page and drives its WebView through the Robolectric shadow. It checks the
 * loading dialog around a page load, the URLs and command strings posted on the EventBus, and the
 * injection of downloaded CSS and JS at page finish under their SpUtils switches. The helper post
 * idles after posting, so the page's reaction is complete before the next assertion.
 */
package com.obdara.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.obdara.app.PageTestSupport;
import com.obdara.app.ke.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import app.util.SpUtils;
import state.AppState;

public class WebFragmentTest extends PageTestSupport {
    static void post(String event) {
        // Posts on the default bus and then runs the main looper, so whatever the page does for
        // the event is done before the caller asserts.
        EventBus.getDefault().post(event);
        idle();
    }

    @Test
    public void loadsItsUrlAndFollowsTheMenu() throws Exception {
        launch(0, "http://h/home.html");
        WebView webView = page().getView().findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        assertEquals("http://h/home.html", web.getLastLoadedUrl());

        // The client callbacks are invoked by hand: onPageStarted must show a LoadingDialog, and
        // onPageFinished must hide it and set mainReady.
        web.getWebViewClient().onPageStarted(webView, "http://h/home.html", null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        web.getWebViewClient().onPageFinished(webView, "http://h/home.html");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppState.mainReady);

        post("http://h/b.html");
        assertEquals("http://h/b.html", web.getLastLoadedUrl());
        // A string that is neither a URL nor a command leaves the loaded URL unchanged.
        post("hello");
        assertEquals("http://h/b.html", web.getLastLoadedUrl());
        // Two history entries give goBack and goForward something to act on.
        web.pushEntryToHistory("http://h/home.html");
        web.pushEntryToHistory("http://h/b.html");
        post("goBack");
        assertEquals(1, web.getGoBackInvocations());
        post("goForward");
        assertEquals(1, web.getGoForwardInvocations());
        post("reload");
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void aFinishedPageGetsTheDownloadedCssAndJsWhileTheirSwitchesAreOn() throws Exception {
        File css = File.createTempFile("inject", ".css");
        Files.write(css.toPath(), "body{color:red}".getBytes());
        File js = File.createTempFile("inject", ".js");
        Files.write(js.toPath(), "window.injected=1;".getBytes());
        Context app = RuntimeEnvironment.getApplication();
        SpUtils.put(app, "downloadcsspath", css.getPath());
        SpUtils.put(app, "downloadjspath", js.getPath());
        // A value of 1 turns each switch on, and the two paths point at the temp files.
        SpUtils.put(app, "InjectCssOpen", 1);
        SpUtils.put(app, "InjectJsOpen", 1);
        launch(0, "http://h/home.html");
        WebView webView = page().getView().findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://h/home.html");
        String injected = shadowOf(webView).getLastEvaluatedJavascript();
        // The CSS arrives as a quoted string, and the JS file's text comes last.
        assertTrue(injected.contains("\"body{color:red}\"") && injected.endsWith("window.injected=1;"));

        SpUtils.put(app, "InjectCssOpen", 0);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://h/home.html");
        // With the CSS switch at 0, only the JS text is evaluated.
        assertEquals("window.injected=1;", shadowOf(webView).getLastEvaluatedJavascript());
        SpUtils.put(app, "InjectCssOpen", 1);
        SpUtils.put(app, "InjectJsOpen", 0);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://h/home.html");
        // With the JS switch at 0, the last evaluated script no longer contains the JS text.
        assertFalse(shadowOf(webView).getLastEvaluatedJavascript().contains("injected"));
    }
}
