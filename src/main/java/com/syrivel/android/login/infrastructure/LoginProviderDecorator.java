/*
 * Wraps another LoginProvider and forwards each call to it unchanged, except logout. After the
 * wrapped provider logs out, logout also clears the user's search history and sets the last full
 * synchronisation time to zero.
 */
package com.syrivel.android.login.infrastructure;

import android.content.Context;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.service.user.UserService;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;

/**
 * Decorator for login flow. On logout it also clears the search history and
 * resets the last full synchronisation time.
 */
public class LoginProviderDecorator implements LoginProvider {

    /**
     * Receives every call; this class adds behaviour only around logout.
     */
    private LoginProvider decoratedProvider;

    private Context context;

    public LoginProviderDecorator(LoginProvider decoratedProvider, Context context) {
        this.decoratedProvider = decoratedProvider;
        this.context = context;
    }

    @Override
    public void login(LoginListener listener) {
        decoratedProvider.login(listener);
    }

    @Override
    public void refresh(LoginListener listener) {
        decoratedProvider.refresh(listener);
    }

    @Override
    public void startOAuthFlow(String providerId) {
        decoratedProvider.startOAuthFlow(providerId);
    }

    @Override
    public void endOAuthFlow(String token, String providerId) {
        decoratedProvider.endOAuthFlow(token, providerId);
    }

    @Override
    public void doAutoLoginRegister(final String providerId) {
        decoratedProvider.doAutoLoginRegister(providerId);
    }

    @Override
    public void logout() {
        // The delegate logs out first; if it throws, the history and sync-time clean-up below does
        // not run.
        decoratedProvider.logout();

        UserService.clearSearchHistory(context);
        // Zero replaces the stored time of the last full sync once the user is logged out.
        EditionPreferences.INSTANCE.setLastFullSynchronisationTime(0L);
    }

    @Override
    public boolean isLogged() {
        return decoratedProvider.isLogged();
    }

    @Override
    public boolean canAccess(String[] profileRequirement) {
        return decoratedProvider.canAccess(profileRequirement);
    }
}
