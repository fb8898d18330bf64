/*
 * Starts a full user-data synchronisation when the web page asks for it, passing true and a caller
 * label; the data is ignored and the bridge callback is never answered.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;

class SynchronizeUserDataAction extends JSActionHandler {

    SynchronizeUserDataAction(Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, final WebViewJavascriptBridge.WVJBResponseCallback callback) {
        UserDataService.buildFullSync(getContext(), true, "JSActionHandler.SynchronizeUserDataAction");
    }
}
