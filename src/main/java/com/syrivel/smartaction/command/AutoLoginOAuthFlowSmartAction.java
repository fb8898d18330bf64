package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.smartaction.SmartAction;

/**
 * Asks the backend whether this device may log in to the given identity provider without the
 * login pages.
 */
class AutoLoginOAuthFlowSmartAction implements SmartAction {

    private final String providerId;

    AutoLoginOAuthFlowSmartAction(String providerId) {
        this.providerId = providerId;
    }

    @Override
    public void execute(Context context, Bundle extras) {
        LoginService.createProvider(context).doAutoLoginRegister(providerId);
    }
}
