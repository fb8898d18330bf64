/*
 * Declares the messages the map can show as VisualNotification objects, so the map's logic never
 * builds their look itself.
 */
package com.syrivel.domain.map.builder;

import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.notification.handler.NotificationHandler;

/**
 * Makes the messages the map shows.
 */
public interface MapNotificationBuilder {

    /**
     * Only the two route alerts take a handler to report back to; the other four notifications
     * take no argument.
     */
    VisualNotification createNoBoothFoundForRouteAlert(NotificationHandler resultHandler);

    VisualNotification createNoUnvisitedBoothFoundForRouteAlert(NotificationHandler resultHandler);

    VisualNotification createWayFindingNotFoundNotification();

    VisualNotification createMapNotFoundNotification();

    VisualNotification createNextBoothNotFoundRouteNotification();

    VisualNotification createSmartRouteFirstTimeTutorialNotification();
}
