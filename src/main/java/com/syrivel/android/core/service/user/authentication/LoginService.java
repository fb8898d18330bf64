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

    public static String getToken() {
        return LoginDataProvider.INSTANCE.getToken();
    }

    public static String getLoggedUserId() {
        return LoginDataProvider.INSTANCE.getUserId();
    }

    public static String getLoggedUserLogin() {
        return LoginDataProvider.INSTANCE.getLoginName();
    }
}
