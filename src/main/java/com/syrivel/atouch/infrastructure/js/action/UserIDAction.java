/*
 * Answers a bridge request with the logged-in user's id, read from the login service for the
 * handler's context; the request data is ignored.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.infrastructure.android.service.UserLoginService;

public class UserIDAction extends JSActionHandler {


    UserIDAction(Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback callback) {
        callback.callback(UserLoginService.fromContext(getContext()).getUserId());
    }
}
