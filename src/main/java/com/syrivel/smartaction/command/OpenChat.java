/*
 * Broadcasts the chat navigation intent for one destination string, so a receiver switches screens
 * rather than this command starting an activity.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Opens the chat with a destination.
 */
class OpenChat implements SmartAction {

    private final String destination;

    OpenChat(String destination) {
        this.destination = destination;
    }

    @Override
    public void execute(Context context, Bundle extras) {
        context.sendBroadcast(NavigationIntentFactory.buildGoToChatIntent(context, destination));
    }
}
