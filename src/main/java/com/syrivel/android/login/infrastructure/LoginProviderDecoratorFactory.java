package com.syrivel.android.login.infrastructure;

import com.syrivel.atouch.domain.login.LoginProviderFactory;
import com.syrivel.atouch.infrastructure.android.decorator.LoginProviderFactoryDecorator;

/**
 * Plug-in: every login provider made by the factory is wrapped in a LoginProviderDecorator.
 */
public class LoginProviderDecoratorFactory implements LoginProviderFactoryDecorator {

    @Override
    public LoginProviderFactory decorate(LoginProviderFactory factory) {
        return context -> new LoginProviderDecorator(factory.newLoginProvider(context), context);
    }
}
