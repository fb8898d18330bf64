package com.syrivel.atouch.infrastructure.android.decorator;

import com.syrivel.atouch.domain.login.LoginProviderFactory;
import com.syrivel.atouch.infrastructure.runtime.ObjectDecorator;

/**
 * Plug-in decorator of the login provider factory.
 */
public interface LoginProviderFactoryDecorator extends ObjectDecorator<LoginProviderFactory> {
}
