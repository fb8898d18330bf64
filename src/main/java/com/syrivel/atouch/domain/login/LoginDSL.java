/*
 * Starts or resumes a login. Logged-in users are routed by the stored credential state, and all
 * others go through the provider's login flow with the same listener.
 */
package com.syrivel.atouch.domain.login;

import android.content.Context;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.infrastructure.android.view.utils.LogoutUtils;

public class LoginDSL {

    public static void login(final Context context, final LoginListener listener) {
        final LoginProvider loginProvider = LoginService.createProvider(context);

        if (loginProvider.isLogged()) {
            switch (LoginDataProvider.INSTANCE.getCredentialState()) {
                case "VALID_CREDENTIAL":
                    listener.onSuccess();
                    break;
                case "REFRESH_CREDENTIAL":
                    loginProvider.refresh(listener);
                    break;
                // Any other state string forces a logout, and the listener gets no call from this
                // method on that path.
                default:
                    LogoutUtils.forceLogout(context);
            }
        } else {
            loginProvider.login(listener);
        }
    }
}
