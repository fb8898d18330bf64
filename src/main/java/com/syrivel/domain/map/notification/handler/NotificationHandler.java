package com.syrivel.domain.map.notification.handler;

/**
 * Told when the user closes a notification.
 */
public interface NotificationHandler {
    void onClose();
}
