/*
 * Creates the native handler objects that the JavaScript bridge registers by name. Each method
 * builds a new instance per call, bound to the given context, and the factory keeps no instances
 * itself.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.TemplateDetail;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;

public class ActionFactory {


    public static JSActionHandler newLogin(Context context) {
        return new LoginAction(context);
    }

    public static JSActionHandler newLogout(Context context) {
        return new LogoutAction(context);
    }


    public static JSActionHandler newSmartAction(Context context) {
        return new SmartActionAction(context);
    }

    /**
     * The template ID is fixed at creation, so each statistic handler serves only the template it
     * was built for.
     */
    public static JSActionHandler newStatistic(Context context, String templateID) {
        return new StatisticAction(context, templateID);
    }

    public static JSActionHandler newUserID(Context context) {
        return new UserIDAction(context);
    }

    public static JSActionHandler newUser(Context context) {
        return new UserAction(context);
    }

    public static JSActionHandler newGetTemplateData(Context context) {
        return new GetTemplateDataAction(context);
    }

    /**
     * The create, find and delete handlers extend AbstractUserDataAction, so with no logged-in
     * user they reply with a login-required error instead of touching data.
     */
    public static JSActionHandler newCreateUserData(Context context) {
        return new CreateUserDataAction(context);
    }

    public static JSActionHandler newFindUserData(Context context) {
        return new FindUserDataAction(context);
    }

    public static JSActionHandler newDeleteUserData(Context context) {
        return new DeleteUserDataAction(context);
    }

    public static JSActionHandler newSynchronizeUserData(Context context) {
        return new SynchronizeUserDataAction(context);
    }

    public static JSActionHandler newRefreshNotificationCount(Context context) {
        return new RefreshNotificationCountAction(context);
    }

    public static JSActionHandler newHasInternetConnectionAction(Context context) {
        return new HasInternetConnectionAction(context);
    }

    public static JSActionHandler newHasNetworkConnectionAction(Context context) {
        return new HasNetworkConnectionAction(context);
    }

    /**
     * Declared as the bridge's own handler interface rather than JSActionHandler, although
     * GetConfigurationAction extends JSActionHandler; callers see only handle.
     */
    public static WebViewJavascriptBridge.WVJBHandler newGetConfiguration(Context context, TemplateDetail detail) {
        return new GetConfigurationAction(context, detail);
    }

    /**
     * This handler replies once position resolution finishes, while the status handler below
     * replies at once.
     */
    public static JSActionHandler newGetUserPosition(Context context) {
        return new GetUserPosition(context);
    }

    public static JSActionHandler newGetUserPositionStatus(Context context) {
        return new GetUserPositionStatus(context);
    }
}
