/*
 * Gathers the identifiers sent to the web services: the user id and token come from the static
 * login service, while the device id and locale need the context the instance holds.
 */
package com.syrivel.infrastructure.android.service;

import android.content.Context;

import com.syrivel.android.common.Installation;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.service.user.authentication.LoginService;

/**
 * The logged user as the web services know it: id, this device's id, token and locale.
 */
public class UserLoginService {

    private final Context context;

    private UserLoginService(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new instance holding only the context, and every getter reads its value
     * afresh.
     */
    public static UserLoginService fromContext(Context context) {
        return new UserLoginService(context);
    }

    public String getUserId() {
        return LoginService.getLoggedUserId();
    }

    public String getUserUDID() {
        return Installation.id(context);
    }

    public String getUserToken() {
        return LoginService.getToken();
    }

    public String getUserLocale() {
        return ContainerPreferencesKt.getUserCurrentLocaleAsString(context);
    }
}
