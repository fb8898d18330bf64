/*
 * Answers the JS hasNetworkConnection call synchronously with a Boolean taken from the system
 * connectivity service.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;

/**
 * Javascript bridge hasNetworkConnection method implementation
 */
class HasNetworkConnectionAction extends JSActionHandler {

    HasNetworkConnectionAction(Context context) {
        super(context);

    }

    @Override
    public void handle(Object data, final WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        jsCallback.callback(isNetworkConnectionAvailable());
    }

    private boolean isNetworkConnectionAvailable() {
        ConnectivityManager connManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing service or no active network both count as offline.
        if (connManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }

        NetworkInfo.State state = networkInfo.getState();
        // CONNECTING counts as available, so a link still being set up reports true; other states,
        // such as DISCONNECTED, report false.
        return state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING;
    }
}
