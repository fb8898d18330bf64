package com.syrivel.atouch.infrastructure.android.notification;

import android.os.Parcelable;

/**
 * A push event as the listeners see it: its action, its message and the payload.
 */
public interface PushNotificationIntentDecorator {

    Parcelable getPushMessage();

    String getMessage();

    String getStringExtra(String name);

    String getAction();
}
