package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.smartaction.SmartAction;

/**
 * Leaves the login pages without logging in: the OAuth flow ends with no token.
 */
class ContinueAsGuest implements SmartAction {

    @Override
    public void execute(Context context, Bundle extras) {
        LoginService.createProvider(context).endOAuthFlow(null, null);
    }
}
