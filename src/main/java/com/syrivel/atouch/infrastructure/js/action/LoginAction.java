/*
 * Starts the app's login flow from JS and, when it finishes, replies with the logged-in user's
 * details or an error. handle only launches the flow; the reply comes later from the listener,
 * which reads the user from UserLoginService at that moment.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.infrastructure.android.service.UserLoginService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Javascript bridge login method implementation
 */
class LoginAction extends JSActionHandler {

    LoginAction(Context context) {
        super(context);
    }

    /**
     * An empty or missing user ID produces a USER_ERROR reply rather than an object with empty
     * fields.
     */
    public Object getUser() {
        UserLoginService userService = UserLoginService.fromContext(getContext());
        String userId = userService.getUserId();

        if (StringUtils.isNotNullAndNotEmpty(userId)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", userId);
                // The username field carries getUserUDID(), and password is always sent as an
                // empty string.
                jsonObject.put("username", userService.getUserUDID());
                jsonObject.put("password", "");
                jsonObject.put("jwt", userService.getUserToken());
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
                return WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.INTERNAL_ERROR, e.getMessage());
            }
        } else {
            return WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.USER_ERROR, "User ID not found");
        }
    }

    @Override
    public void handle(Object data, final WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        LoginDSL.login(getContext(), new LoginListener() {
            @Override
            public void onSuccess() {
                // getUser is called only here, after onSuccess, so a successful login can still
                // reply with an error if no user ID is stored.
                jsCallback.callback(LoginAction.this.getUser());
            }

            @Override
            public void onError() {
                jsCallback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.USER_ERROR, "Error happened during login action."));
            }
        });
    }
}
