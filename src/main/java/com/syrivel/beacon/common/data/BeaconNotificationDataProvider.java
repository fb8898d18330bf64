package com.syrivel.beacon.common.data;

import android.content.Context;

/**
 * Looks a beacon notification up by its id.
 */
public interface BeaconNotificationDataProvider {
    void retrieveNotification(int id, NotificationFinderStrategy notificationFinderStrategy, Context context);
}
