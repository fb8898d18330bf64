/*
 * Makes the notification counter checker re-check the count when JS asks; the data is ignored, and
 * no reply is sent to jsCallback.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.android.uicomponents.menu.NotificationCounterChecker;

/**
 * Javascript bridge refresh notification count method implementation
 */
class RefreshNotificationCountAction extends JSActionHandler {

    RefreshNotificationCountAction(Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, final WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        NotificationCounterChecker.getInstance().check(getContext(), true);
    }
}
