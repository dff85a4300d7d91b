package com.obdara.app.browser;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;

/** Calls of a web page's JavaScript callbacks. */
public class JavaScriptUtils {

    /** The call of the page's function name with arg as its one string argument. */
    public static String geneciCallbackFunction(String name, String arg) {
        return name + "(" + JSONObject.quote(arg) + ")";
    }

    /** Runs js in webView, on the main thread. */
    public static void postJsInWebView(Context context, ViewGroup webView, String js) {
        new Handler(context.getMainLooper()).post(() -> ((WebView) webView).evaluateJavascript(js, null));
    }
}
