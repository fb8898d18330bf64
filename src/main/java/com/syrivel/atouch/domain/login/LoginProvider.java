package com.syrivel.atouch.domain.login;

/**
 * Signs the user in and out of the edition's backend.
 */
public interface LoginProvider {

    void login(LoginListener loginListener);

    void refresh(LoginListener loginListener);

    void startOAuthFlow(String providerId);

    void endOAuthFlow(String token, String providerId);

    void doAutoLoginRegister(String providerId);

    void logout();

    boolean isLogged();

    boolean canAccess(String[] profileRequirement);
}
