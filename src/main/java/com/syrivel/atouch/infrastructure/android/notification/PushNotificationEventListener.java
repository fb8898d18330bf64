package com.syrivel.atouch.infrastructure.android.notification;

import android.content.Context;

/**
 * Told of the push client's events: device registered, message received, message opened.
 */
public interface PushNotificationEventListener {

    void onRegistrationCompleted(Context context, PushNotificationIntentDecorator intent);

    void onPushNotificationReceived(Context context, PushNotificationIntentDecorator intent);

    void onNotificationOpened(Context context, PushNotificationIntentDecorator intent);
}
