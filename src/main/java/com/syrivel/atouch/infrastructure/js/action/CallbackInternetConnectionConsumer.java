/*
 * Adapts a JavaScript bridge response callback to the internet-connection consumer interface,
 * passing each received boolean straight back through the stored callback.
 */
package com.syrivel.atouch.infrastructure.js.action;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;

public final class CallbackInternetConnectionConsumer implements HasInternetConnectionAction.Consumer{
    public final WebViewJavascriptBridge.WVJBResponseCallback callback;

    public CallbackInternetConnectionConsumer(WebViewJavascriptBridge.WVJBResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(boolean b) {
        callback.callback(b);
    }
}
