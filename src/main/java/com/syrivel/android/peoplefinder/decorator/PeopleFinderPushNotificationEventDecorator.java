/*
 * Plugs the people finder into push handling by wrapping the listener it is given in a new
 * decorated listener that holds the original.
 */
package com.syrivel.android.peoplefinder.decorator;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListenerDecorator;

/**
 * Plug-in: the push listener learns to open shared locations
 * ({@link PeopleFinderPushNotificationEventDecorated}).
 */
public class PeopleFinderPushNotificationEventDecorator implements PushNotificationEventListenerDecorator {

    @Override
    public PushNotificationEventListener decorate(PushNotificationEventListener listener) {
        // Each call wraps again, so decorating an already decorated listener nests a second
        // wrapper.
        return new PeopleFinderPushNotificationEventDecorated(listener);
    }
}
