package com.syrivel.domain.map.notification;

/**
 * A message shown to the user over the map.
 */
public interface VisualNotification {
    void show();
}
