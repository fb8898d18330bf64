/*
 * Gives the login framework a fresh OAuth login provider for the context it passes in.
 */
package com.syrivel.android.login.authentication;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.domain.login.LoginProviderFactory;

/**
 * Plug-in factory of the OAuth login provider.
 */
public class OAuthLoginProviderFactory implements LoginProviderFactory {

    @Override
    public LoginProvider newLoginProvider(Context context) {
        // No provider is reused across calls.
        return new OAuthLoginProvider(context);
    }
}
