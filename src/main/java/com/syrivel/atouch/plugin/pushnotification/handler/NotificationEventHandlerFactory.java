package com.syrivel.atouch.plugin.pushnotification.handler;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListenerDecorator;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;

/**
 * Builds the push event listener: the do-nothing listener wrapped by every registered
 * {@link PushNotificationEventListenerDecorator}, in loader order.
 */
public class NotificationEventHandlerFactory {

    public PushNotificationEventListener newListener() {
        PushNotificationEventListener listener = new NotificationEventHandlerListener();
        for (PushNotificationEventListenerDecorator decorator : PluginFactory.loadImplementationsOf(PushNotificationEventListenerDecorator.class)) {
            listener = decorator.decorate(listener);
        }
        return listener;
    }
}
