/*
 * Starts an OAuth login with the provider id fixed at construction; each execute makes a new login
 * service from the context and ignores the extras.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.smartaction.SmartAction;

/**
 * Starts the OAuth login with the identity provider given as argument.
 */
class StartOAuthFlowSmartAction implements SmartAction {

    /**
     * Passed unchanged to startOAuthFlow on every execute.
     */
    private final String providerId;

    StartOAuthFlowSmartAction(String providerId) {
        this.providerId = providerId;
    }

    @Override
    public void execute(Context context, Bundle extras) {
        LoginService.createProvider(context).startOAuthFlow(providerId);
    }
}
