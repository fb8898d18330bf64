package com.syrivel.atouch.plugin.pushnotification.login;

import com.syrivel.atouch.domain.login.LoginProviderFactory;
import com.syrivel.atouch.infrastructure.android.decorator.LoginProviderFactoryDecorator;

/**
 * Plug-in: every login provider made by the factory is wrapped in a LoginDecorated (push listener).
 */
public class LoginDecoratedFactory implements LoginProviderFactoryDecorator {

    @Override
    public LoginProviderFactory decorate(LoginProviderFactory factory) {
        return context -> new LoginDecorated(factory.newLoginProvider(context), context);
    }
}
