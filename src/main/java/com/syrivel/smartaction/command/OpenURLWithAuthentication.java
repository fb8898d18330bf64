package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Opens a web address in the app's own web view, with the user's login token.
 */
class OpenURLWithAuthentication implements SmartAction {

    private final String url;

    OpenURLWithAuthentication(String url) {
        this.url = url;
    }

    @Override
    public void execute(Context context, Bundle extras) {
        context.startActivity(NavigationIntentFactory.buildOpenWebViewAuthenticationIntent(context, url));
    }
}
