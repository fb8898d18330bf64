package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;

/**
 * Javascript bridge getUser method: the signed-in user (id, username, jwt) without asking for a
 * login; USER_ERROR when nobody is signed in.
 */
class UserAction extends JSActionHandler {

    UserAction(Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        if (jsCallback != null) {
            jsCallback.callback(new LoginAction(getContext()).getUser());
        }
    }
}
