package com.syrivel.android.core.service.user.authentication;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;

/**
 * Entry point to the login state: builds the login provider and reads the logged user's data
 * that the login flow stores in {@link LoginDataProvider}.
 */
public class LoginService {

    public static LoginProvider createProvider(Context context) {
        return PluginAbstractFactory.newLoginProvider().newLoginProvider(context);
    }

    public static boolean isUserLogged(Context context) {
        return createProvider(context).isLogged();
    }

    /** The logged user's token, empty when no user is logged. */
    public static String getToken() {
        String token = LoginDataProvider.INSTANCE.getToken();
        return token == null ? "" : token;
    }

    /** The logged user's id, empty when no user is logged. */
    public static String getLoggedUserId() {
        String userId = LoginDataProvider.INSTANCE.getUserId();
        return userId == null ? "" : userId;
    }

    public static String getLoggedUserLogin() {
        return LoginDataProvider.INSTANCE.getLoginName();
    }
}
