/*
 * Parses its argument as a smart-action URL and passes the login service the parsed URL's
 * smart-action name and its optional providerid parameter to end the OAuth flow.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;

/**
 * Ends the OAuth login: the argument is "token?providerId=id", as the backend redirects to
 * "edition://endoauthflow/token?providerId=id".
 */
class EndOAuthFlowSmartAction implements SmartAction {

    private final String argument;

    EndOAuthFlowSmartAction(String argument) {
        this.argument = argument;
    }

    @Override
    public void execute(Context context, Bundle extras) {
        SmartActionURLParser.SmartActionURL url = SmartActionURLParser.createSmartActionURL(argument);
        String providerId = url.getParams().getOptional().get("providerid");
        // ContinueAsGuest ends the same flow with both values null.
        LoginService.createProvider(context).endOAuthFlow(url.getSmartActionName(), providerId);
    }
}
