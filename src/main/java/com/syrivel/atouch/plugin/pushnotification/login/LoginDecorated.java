/*
 * Wraps another login provider and forwards each call to it unchanged. The one exception is login,
 * which hands the wrapped provider a LoginListenerDecorated built from the stored context around
 * the caller's listener.
 */
package com.syrivel.atouch.plugin.pushnotification.login;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;

class LoginDecorated implements LoginProvider {
    private LoginProvider decoratedObject;
    private Context context;

    LoginDecorated(LoginProvider decoratedObject, Context context) {
        this.decoratedObject = decoratedObject;
        this.context = context;
    }

    @Override
    public void login(LoginListener listener) {
        // Only login gets the wrapping listener; refresh passes the caller's listener straight
        // through, so whatever LoginListenerDecorated adds applies to login results but not to
        // refresh results.
        decoratedObject.login(new LoginListenerDecorated(context, listener));
    }

    @Override
    public void refresh(LoginListener listener) {
        decoratedObject.refresh(listener);
    }

    @Override
    public void startOAuthFlow(String providerId) {
        decoratedObject.startOAuthFlow(providerId);
    }

    @Override
    public void endOAuthFlow(String token, String providerId) {
        decoratedObject.endOAuthFlow(token, providerId);
    }

    @Override
    public void doAutoLoginRegister(String providerId) {
        decoratedObject.doAutoLoginRegister(providerId);
    }

    @Override
    public void logout() {
        decoratedObject.logout();
    }

    @Override
    public boolean isLogged() {
        return decoratedObject.isLogged();
    }

    @Override
    public boolean canAccess(String[] userProfileRequirements) {
        return decoratedObject.canAccess(userProfileRequirements);
    }

}
