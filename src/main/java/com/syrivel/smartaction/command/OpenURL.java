/*
 * Starts the in-app web view intent that the navigation factory builds for the URL;
 * OpenURLWithAuthentication uses the authentication variant instead.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Opens a web address in the app's own web view.
 */
class OpenURL implements SmartAction {

    private final String url;

    OpenURL(String url) {
        this.url = url;
    }

    @Override
    public void execute(Context context, Bundle extras) {
        context.startActivity(NavigationIntentFactory.buildOpenWebViewIntent(context, url));
    }
}
