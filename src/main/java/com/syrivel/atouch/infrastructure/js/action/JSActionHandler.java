package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;

/**
 * A bridge handler that works with the context of the template page.
 */
public abstract class JSActionHandler implements WebViewJavascriptBridge.WVJBHandler {

    private final Context context;

    protected JSActionHandler(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }
}
