/*
 * Broadcasts a go-to-home intent for an optional page and tab; the no-argument constructor passes
 * null for both.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Goes back to the home screen, optionally on one of its pages and tabs.
 */
class GoToHome implements SmartAction {

    private final String pageID;
    private final String tabID;

    GoToHome() {
        this(null, null);
    }

    GoToHome(String pageID, String tabID) {
        this.pageID = pageID;
        this.tabID = tabID;
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // putExtras copies the caller's extras onto the intent, so data sent with the smart action
        // reaches the receiver.
        context.sendBroadcast(NavigationIntentFactory.buildGoToHomePageIntent(context, pageID, tabID).putExtras(extras));
    }
}
