/*
 * Adapts a single channel ID to the push-intent decorator interface, carrying a fixed
 * channel-updated action and no parcelable message.
 */
package com.syrivel.atouch.plugin.pushnotification.decorator;

import android.os.Parcelable;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;

public class NotificationChannelDecorator implements PushNotificationIntentDecorator {

    private String channelID;

    public NotificationChannelDecorator(String channelID) {
        this.channelID = channelID;
    }

    @Override
    public Parcelable getPushMessage() {
        return null;
    }

    @Override
    public String getMessage() {
        return channelID;
    }

    /**
     * The requested name is ignored, so any lookup, such as getStringExtra("alert"), returns the
     * channel ID.
     */
    @Override
    public String getStringExtra(String name) {
        return channelID;
    }

    @Override
    public String getAction() {
        return "com.aerogear.push.CHANNEL_UPDATED";
    }
}
