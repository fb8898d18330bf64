/*
 * Passes WebChromeClient callbacks on to a list of clients, in the order they were added. For
 * console messages, alerts and the file chooser, clients are asked one by one until one returns
 * true, and that result is returned; progress changes go to every client. The older
 * openFileChooser hook is not an override: it is looked up by reflection on WebChromeClient and
 * called on each client that overrides it.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class WebChromeClientDelegator extends WebChromeClient {
    private static final String FILE_CHOOSER_METHOD_NAME_4up = "openFileChooser";
    /**
     * Cached in a static field after the first successful lookup. If the lookup fails, it stays
     * null and the lookup is retried on each call.
     */
    private static Method openFileChooserMethod;
    private final List<WebChromeClient> clients = new ArrayList<>();

    public void addClient(WebChromeClient client) {
        this.clients.add(client);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        // Returns false for an empty list and otherwise the first true result; clients after that
        // one are not asked.
        boolean result = false;
        for (WebChromeClient client : clients) {
            result = client.onConsoleMessage(cm);
            if (result) {
                break;
            }
        }
        return result;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        boolean handled = false;
        for (WebChromeClient client : clients) {
            handled = client.onJsAlert(view, url, message, result);
            if (handled) {
                break;
            }
        }
        return handled;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        for (WebChromeClient client : clients) {
            client.onProgressChanged(view, newProgress);
        }
    }

    private Method getOpenFileChooserMethod() {
        try {
            // getDeclaredMethod also finds non-public methods, but only those declared on
            // WebChromeClient itself. Any failure is logged and gives null.
            return WebChromeClient.class.getDeclaredMethod(FILE_CHOOSER_METHOD_NAME_4up, ValueCallback.class, String.class, String.class);
        }
        catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    @SuppressWarnings({ "squid:S1166", "unused" })
    public void openFileChooser(final ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        if (openFileChooserMethod == null) {
            openFileChooserMethod = getOpenFileChooserMethod();
        }
        // Records whether any client received the callback, so that uploadFile gets null when no
        // client did.
        boolean called = false;
        if (openFileChooserMethod != null) {
            for (WebChromeClient client : clients) {
                try {
                    // WebChromeClient's own method answers null at once, so only clients that
                    // override it are called, and null is sent only when none did.
                    if (client.getClass().getMethod(openFileChooserMethod.getName(), openFileChooserMethod.getParameterTypes())
                            .getDeclaringClass() != WebChromeClient.class) {
                        // Every overriding client is called, not just the first, and each gets the
                        // same uploadFile callback.
                        openFileChooserMethod.invoke(client, uploadFile, acceptType, capture);
                        called = true;
                    }
                }
                catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
        if (!called) {
            uploadFile.onReceiveValue(null);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Only the first client that returns true takes filePathCallback. If none does, false is
        // returned to the WebView.
        boolean result = false;
        for (WebChromeClient client : clients) {
            result = client.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            if (result) {
                break;
            }
        }
        return result;
    }
}
