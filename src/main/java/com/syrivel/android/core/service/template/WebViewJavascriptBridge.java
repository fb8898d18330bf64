package com.syrivel.android.core.service.template;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Message bridge between a web view's page script and named native handlers.
 * <p>
 * After each page load the script object {@code window.WebViewJavascriptBridge} is injected. The
 * page calls {@code WebViewJavascriptBridge.callHandler(name, data, responseCallback)}; the call
 * reaches {@link #_handleMessageFromJs} on the object added to the web view as
 * {@value #INTERFACE_NAME}, with the data as JSON text. The handler registered under that name (or
 * the default handler) runs on the main thread and its answer goes back to the page callback.
 * Native code calls the handlers the page registered with {@link #callHandler}.
 */
public class WebViewJavascriptBridge {

    public static final String INTERFACE_NAME = "_WebViewJavascriptBridge";

    public enum ErrorCode {
        INTERNAL_ERROR,
        USER_ERROR
    }

    public interface WVJBHandler {
        void handle(Object data, WVJBResponseCallback jsCallback);
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    private static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=1;"
            + "function send(name,data,cb){var cid=null;if(cb){cid='cb_'+(uid++);callbacks[cid]=cb;}"
            + INTERFACE_NAME + "._handleMessageFromJs(data===undefined?null:JSON.stringify(data),null,null,cid,name);}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,handler){handlers[name]=handler;},"
            + "callHandler:function(name,data,cb){if(typeof data=='function'){cb=data;data=null;}send(name,data,cb);},"
            + "send:function(data,cb){send(null,data,cb);},"
            + "_handleMessageFromJava:function(m){"
            + "if(m.responseId){var c=callbacks[m.responseId];delete callbacks[m.responseId];if(c){c(m.responseData);}return;}"
            + "var h=handlers[m.handlerName];if(!h){return;}"
            + "h(m.data,function(r){if(m.callbackId){" + INTERFACE_NAME
            + "._handleMessageFromJs(null,m.callbackId,JSON.stringify(r),null,null);}});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);"
            + "})();";

    private final WebView webView;
    private final WVJBHandler defaultHandler;
    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long uniqueId = 0;

    public WebViewJavascriptBridge(Context context, WebView webView, WVJBHandler defaultHandler) {
        this.webView = webView;
        this.defaultHandler = defaultHandler;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, INTERFACE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.evaluateJavascript(BRIDGE_SCRIPT, null);
            }
        });
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null, null);
    }

    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data == null ? JSONObject.NULL : data);
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Timber.e(e);
            return;
        }
        dispatchToJs(message);
    }

    /**
     * Entry point of the page script. Either a call of a native handler (handlerName, data,
     * callbackId) or the page's answer to a native call (responseId, responseData).
     */
    @JavascriptInterface
    public void _handleMessageFromJs(final String data, final String responseId, final String responseData,
                                     final String callbackId, final String handlerName) {
        mainHandler.post(() -> {
            if (responseId != null) {
                WVJBResponseCallback callback = responseCallbacks.remove(responseId);
                if (callback != null) {
                    callback.callback(decode(responseData));
                }
                return;
            }
            WVJBHandler handler = handlerName == null ? defaultHandler : handlers.get(handlerName);
            if (handler == null) {
                handler = defaultHandler;
            }
            WVJBResponseCallback callback = callbackId == null ? null : answer -> respond(callbackId, answer);
            handler.handle(decode(data), callback);
        });
    }

    private void respond(String callbackId, Object answer) {
        JSONObject message = new JSONObject();
        try {
            message.put("responseId", callbackId);
            message.put("responseData", answer == null ? JSONObject.NULL : JSONObject.wrap(answer));
        } catch (JSONException e) {
            Timber.e(e);
            return;
        }
        dispatchToJs(message);
    }

    private void dispatchToJs(JSONObject message) {
        final String script = "WebViewJavascriptBridge._handleMessageFromJava(" + message + ");";
        mainHandler.post(() -> webView.evaluateJavascript(script, null));
    }

    /**
     * A JSON string gives its text; any other JSON value is handed over as its JSON text.
     */
    private static Object decode(String json) {
        if (json == null) {
            return null;
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            return value instanceof String ? value : json;
        } catch (JSONException e) {
            return json;
        }
    }

    /**
     * The answer a handler gives on failure: {"error": {"code": ..., "message": ...}}.
     */
    public static Object createErrorData(ErrorCode code, String message) {
        JSONObject error = new JSONObject();
        try {
            JSONObject detail = new JSONObject();
            detail.put("code", code.name());
            detail.put("message", message);
            error.put("error", detail);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return error;
    }
}
