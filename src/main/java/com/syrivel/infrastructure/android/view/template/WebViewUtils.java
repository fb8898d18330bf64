/*
 * Runs a script in a WebView through evaluateJavascript and ignores its result.
 */
package com.syrivel.infrastructure.android.view.template;

import android.webkit.ValueCallback;
import android.webkit.WebView;

public class WebViewUtils {

    public static void injectJS(final WebView theWebView, final String theScript) {
        loadJSKitkatAndNewer(theWebView, theScript);
    }

    private static void loadJSKitkatAndNewer(final WebView theWebView, final String theScript) {
        // evaluateJavascript needs Android 4.4 or newer. The callback is empty, so the script's
        // return value is ignored.
        theWebView.evaluateJavascript(theScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(final String aValue) {
            }
        });
    }
}
