/*
 * Wraps another templating engine so that, after it renders content for a web view, a JavaScript
 * bridge is created on that web view with a fixed set of named native handlers. The bridge exists
 * only once generateContent has run; until then the pause and resume handlers do nothing. After
 * that, they forward those events to the page as "willDisappear" and "didAppear" calls.
 */
package com.syrivel.atouch.infrastructure.js;

import android.content.Context;

import com.syrivel.android.core.service.template.TemplateDetail;
import com.syrivel.android.core.service.template.TemplatingEngine;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.atouch.infrastructure.js.action.ActionFactory;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;
import com.squareup.otto.Subscribe;

public class JSBridgeTemplateEngineDecorator implements TemplatingEngine {

    /**
     * Engine that produces the actual content; this class adds only the bridge.
     */
    private TemplatingEngine decoratedEngine;
    /**
     * Source of the template ID and of the values returned by the getConfiguration handler.
     */
    private TemplateDetail templateDetail;
    /**
     * Null until the first generateContent; each later call replaces it with a fresh bridge.
     */
    private WebViewJavascriptBridge bridge;
    private BaseWebView webView;

    public JSBridgeTemplateEngineDecorator(TemplatingEngine templatingEngine, BaseWebView webView,
                                           TemplateDetail templateDetail) {
        this.decoratedEngine = templatingEngine;
        this.templateDetail = templateDetail;
        this.webView = webView;
    }

    @Override
    public String generateContent(Context context) {
        // Content is rendered before the bridge is attached and is returned unchanged.
        String content = decoratedEngine.generateContent(context);
        attachBridgeToWebview(context);
        return content;
    }

    private void attachBridgeToWebview(Context context) {
        // UserServerHandler becomes the bridge's default handler, passed at construction.
        this.bridge = new WebViewJavascriptBridge(context, webView, new UserServerHandler());
        registerHandlers(context);
    }

    /**
     * Each name is the string JavaScript uses to call the handler; the statistic handler gets the
     * template ID, and getConfiguration gets the whole template detail.
     */
    private void registerHandlers(Context context) {
        bridge.registerHandler("getConfiguration", ActionFactory.newGetConfiguration(context, templateDetail));
        bridge.registerHandler("smartAction", ActionFactory.newSmartAction(context));
        bridge.registerHandler("statistic", ActionFactory.newStatistic(context, templateDetail.getTemplateID()));
        bridge.registerHandler("getUserId", ActionFactory.newUserID(context));
        bridge.registerHandler("login", ActionFactory.newLogin(context));
        bridge.registerHandler("logout", ActionFactory.newLogout(context));
        bridge.registerHandler("getUser", ActionFactory.newUser(context));
        bridge.registerHandler("templatedata", ActionFactory.newGetTemplateData(context));
        bridge.registerHandler("createUserData", ActionFactory.newCreateUserData(context));
        bridge.registerHandler("findUserData", ActionFactory.newFindUserData(context));
        bridge.registerHandler("deleteUserData", ActionFactory.newDeleteUserData(context));
        bridge.registerHandler("synchronizeUserData", ActionFactory.newSynchronizeUserData(context));
        bridge.registerHandler("refreshNotificationCount", ActionFactory.newRefreshNotificationCount(context));
        bridge.registerHandler("hasInternetConnection", ActionFactory.newHasInternetConnectionAction(context));
        bridge.registerHandler("hasNetworkConnection", ActionFactory.newHasNetworkConnectionAction(context));
        bridge.registerHandler("getUserPosition", ActionFactory.newGetUserPosition(context));
        bridge.registerHandler("getUserPositionStatus", ActionFactory.newGetUserPositionStatus(context));
    }

    /**
     * Delivered only if this object is registered on an Otto bus; the null check covers events
     * arriving before any content was generated.
     */
    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent e) {
        if (bridge != null) {
            // Notify the page it is shown again
            bridge.callHandler("didAppear");
        }
    }

    @Subscribe
    public void onLocalPauseEvent(OnLocalPauseEvent e) {
        if (bridge != null) {
            bridge.callHandler("willDisappear");
        }
    }


    /**
     * Default handler: answers any message with an empty string and ignores its data; with no JS
     * callback it does nothing.
     */
    private class UserServerHandler implements WebViewJavascriptBridge.WVJBHandler {
        @Override
        public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
            if (jsCallback != null) {
                jsCallback.callback("");
            }
        }
    }
}
