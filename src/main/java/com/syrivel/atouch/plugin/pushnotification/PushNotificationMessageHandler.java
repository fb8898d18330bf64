/*
 * AeroGear message callback that hands each received push bundle to the Client singleton for
 * plugin routing or display.
 */
package com.syrivel.atouch.plugin.pushnotification;

import android.content.Context;
import android.os.Bundle;

import org.jboss.aerogear.android.unifiedpush.MessageHandler;

/**
 * Class used to handle AeroGear notification events.
 *
 */
public class PushNotificationMessageHandler implements MessageHandler {
    @Override
    public void onMessage(final Context context, final Bundle message) {
        Client.getInstance(context).onMessage(context, message);
    }
}
