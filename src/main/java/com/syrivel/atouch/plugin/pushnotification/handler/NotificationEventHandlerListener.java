/*
 * Listens for push registration, receipt and notification-open events and reacts to none of them;
 * each callback returns without reading its context or decorator.
 */
package com.syrivel.atouch.plugin.pushnotification.handler;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;

/**
 * Package-private, so only classes in this handler package can instantiate it.
 */
class NotificationEventHandlerListener implements PushNotificationEventListener {

    public NotificationEventHandlerListener() {}

    @Override
    public void onRegistrationCompleted(Context context, PushNotificationIntentDecorator data) {
        //do nothing
    }

    @Override
    public void onPushNotificationReceived(Context context, PushNotificationIntentDecorator data) {
        //do nothing
    }

    @Override
    public void onNotificationOpened(Context context, PushNotificationIntentDecorator data) {
        //do nothing
    }
}
