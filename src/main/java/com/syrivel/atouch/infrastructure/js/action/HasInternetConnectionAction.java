/*
 * Answers the bridge's internet check in two stages: a local network availability test, then a
 * HEAD request to a configured URL on a new thread. The boolean reaches the JavaScript callback
 * through a Consumer that handle wraps around it.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Javascript bridge hasInternetConnection method: unlike hasNetworkConnection, the answer is true
 * only when the backend answers a request (R.string.internet_check_url); the check runs off the
 * main thread and the boolean comes back on it.
 */
class HasInternetConnectionAction extends JSActionHandler {

    /**
     * Receives the result of check. It runs on the caller's thread when there is no network, and
     * otherwise on the main thread after the request.
     */
    interface Consumer {
        void accept(boolean connected);
    }

    /**
     * Used for both connect and read, so a check can take roughly ten seconds before it fails.
     */
    private static final int TIMEOUT_MS = 5000;

    HasInternetConnectionAction(Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        // Without a callback nothing could receive the answer, so no check is started.
        if (jsCallback != null) {
            check(new CallbackInternetConnectionConsumer(jsCallback));
        }
    }

    void check(final Consumer consumer) {
        // Answers false right away, with no thread or request, when the device reports no network.
        if (!NetworkHelper.isNetworkAvailable(getContext())) {
            consumer.accept(false);
            return;
        }
        final String url = getContext().getString(R.string.internet_check_url);
        new Thread(() -> {
            boolean connected;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod("HEAD");
                // Any HTTP status counts as connected, 404 and 500 included. getResponseCode gives
                // -1 only when the reply is not valid HTTP.
                connected = connection.getResponseCode() > 0;
                connection.disconnect();
            } catch (Exception e) {
                // Timeouts, unknown hosts and every other exception count as not connected.
                connected = false;
            }
            final boolean result = connected;
            // The result is posted to the UI handler, so the consumer and the JavaScript callback
            // run on the main thread.
            ATouchMainLooper.runOnUiHandler(() -> consumer.accept(result));
        }).start();
    }
}
