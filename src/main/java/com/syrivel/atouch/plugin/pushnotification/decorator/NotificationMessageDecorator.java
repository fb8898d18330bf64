/*
 * Adapts a push payload bundle to PushNotificationIntentDecorator: every text lookup reads a
 * string from that one bundle, and the bundle itself is handed out as the parcelable push message.
 */
package com.syrivel.atouch.plugin.pushnotification.decorator;

import android.os.Bundle;
import android.os.Parcelable;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;
import com.syrivel.atouch.plugin.pushnotification.Client;

/**
 * A received push message (the AeroGear payload bundle) with the action of its event.
 */
public class NotificationMessageDecorator implements PushNotificationIntentDecorator {

    private final Bundle message;
    private final String action;

    public NotificationMessageDecorator(Bundle message, String action) {
        this.message = message;
        this.action = action;
    }

    @Override
    public Parcelable getPushMessage() {
        return message;
    }

    @Override
    public String getMessage() {
        // Reads the entry under Client.MESSAGE_TEXT; Bundle.getString returns null when that key
        // is absent or not a string.
        return message.getString(Client.MESSAGE_TEXT);
    }

    @Override
    public String getStringExtra(String name) {
        return message.getString(name);
    }

    @Override
    public String getAction() {
        return action;
    }
}
