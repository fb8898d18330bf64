package com.syrivel.atouch.domain.login;

/**
 * Plug-in factory of the login provider, obtained through PluginAbstractFactory.newLoginProvider().
 */
public interface LoginProviderFactory {
}
