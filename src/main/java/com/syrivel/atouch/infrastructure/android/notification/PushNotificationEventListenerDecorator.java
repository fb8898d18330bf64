package com.syrivel.atouch.infrastructure.android.notification;

import com.syrivel.atouch.infrastructure.runtime.ObjectDecorator;

/**
 * Plug-in decorator of the push event listener (META-INF/services), applied by
 * NotificationEventHandlerFactory.
 */
public interface PushNotificationEventListenerDecorator extends ObjectDecorator<PushNotificationEventListener> {
}
