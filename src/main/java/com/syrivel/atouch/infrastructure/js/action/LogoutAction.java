/*
 * Starts a logout from JS through LogoutUtils; the handler neither reads the data sent nor passes
 * anything to jsCallback.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.infrastructure.android.view.utils.LogoutUtils;

/**
 * Javascript bridge logout method implementation
 */
class LogoutAction extends JSActionHandler {

    LogoutAction(Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, final WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        LogoutUtils logoutUtils  = new LogoutUtils(getContext(), null);
        logoutUtils.beginLogout();
    }

}
