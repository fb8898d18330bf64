package com.syrivel.atouch.domain.login;

import android.content.Context;

/**
 * Plug-in factory of the login provider, obtained through PluginAbstractFactory.newLoginProvider().
 */
public interface LoginProviderFactory {

    LoginProvider newLoginProvider(Context context);
}
