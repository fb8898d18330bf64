package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.google.gson.Gson;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.data.local.ResourceUtils;

import timber.log.Timber;

/**
 * Common behavior for JS user data action.
 * If request is an User Data request and the user is not logged then an error json is sent back.
 */
abstract class AbstractUserDataAction extends JSActionHandler {

    private final Gson gson;

    AbstractUserDataAction(Context context) {
        super(context);
        // One Gson per action instance, shared with subclasses through getGson.
        this.gson = GsonCustomBuilder.newBuilder();
    }

    /**
     * The logged user is checked on every call. Without one the subclass never runs and JS
     * receives USER_ERROR with the localized "login_required" text. Any exception from the
     * subclass, including a bad cast or malformed JSON, becomes INTERNAL_ERROR with its message.
     * jsCallback must not be null.
     */
    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        try {

            String userId = LoginService.getLoggedUserId();
            if (StringUtils.isNullOrEmpty(userId)) {
                jsCallback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.USER_ERROR, ResourceUtils.INSTANCE.getLocalizedString("login_required")));
            } else {
                jsCallback.callback(getCallbackAsObject(data, userId));
            }
        } catch (Exception e) {
            Timber.e(e, "Internal error in UserData action.");
            jsCallback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.INTERNAL_ERROR, e.getMessage()));
        }
    }

    Gson getGson() {
        return gson;
    }

    /**
     * Builds the object sent back to JS for the logged user.
     */
    abstract Object getCallbackAsObject(Object data, String userId) throws Exception;
}
