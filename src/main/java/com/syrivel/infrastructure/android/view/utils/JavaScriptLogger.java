/*
 * Reports a web page that loaded with an empty head and body. runJSLogger injects a script that
 * checks the document and, when it is empty, calls the Java object that addLoggerToWebView
 * registered under the name JavaScriptLogger. That object's log method writes a warning and passes
 * the URL and message to the callback.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.syrivel.data.local.ResourceUtils;

import timber.log.Timber;

public class JavaScriptLogger {

    public interface IJavaScriptLogger {

        void jsLog(String url, String value);

    }

    /**
     * runJSLogger fills the %s with a localized message, which sits inside single quotes in the
     * script.
     */
    private static final String DEFAULT_JS_LOG = "javascript:{   if (document.body.innerHTML==='' && document.head.innerHTML==='') {       window.JavaScriptLogger.log(window.location.href, '%s');   }}";

    private final IJavaScriptLogger callback;
    
    private JavaScriptLogger(IJavaScriptLogger callback) {
        this.callback = callback;
    }

    public static void addLoggerToWebView(WebView webview, IJavaScriptLogger callback) {
        if (webview != null) {
            webview.addJavascriptInterface(new JavaScriptLogger(callback), "JavaScriptLogger");
        }
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void log(String url, String value) {
        Timber.w("%s: %s", value, url);
        this.callback.jsLog(url, value);
    }

    public static void runJSLogger(WebView view, String url) {
        Timber.w("Final URL %s", url);
        // Backslashes are doubled first and then single quotes are escaped, so the message cannot
        // close the quoted string early. In the reverse order, the backslashes added for the
        // quotes would be doubled too.
        String message = ResourceUtils.INSTANCE.getLocalizedString("js_logger_empty_page")
                .replace("\\", "\\\\").replace("'", "\\'");
        view.loadUrl(String.format(DEFAULT_JS_LOG, message));
    }

    public static String formatJSLogMessage(String url, String value) {
        return String.format("%s \n\n %s", value, url);
    }
}
