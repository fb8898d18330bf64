/*
 * Turns a smart action string from JS into a navigation intent and broadcasts it, replying with an
 * empty string once it is sent.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Javascript bridge callSmartAction implementation.
 * The smart action is performed by broadcasting the smart action intent.
 */
class SmartActionAction extends JSActionHandler {

    SmartActionAction(Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {

        // Empty data sends nothing and leaves jsCallback unanswered; any data is used through
        // toString, so non-string values are converted before the intent is built.
        if (StringUtils.isNotNullAndNotEmpty(data.toString())) {
            Intent smartActionIntent = NavigationIntentFactory.newSmartActionIntent(data.toString(), this.getContext());
            getContext().sendBroadcast(smartActionIntent);

            if (jsCallback != null) {
                jsCallback.callback("");
            }
        }
    }
}
