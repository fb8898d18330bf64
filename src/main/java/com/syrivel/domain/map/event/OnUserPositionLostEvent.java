/*
 * Carries the last known position and the same two flags as OnUserLocationSelectedEvent, and
 * passes all three to onUserPositionLost in constructor order.
 */
package com.syrivel.domain.map.event;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.UserPositionLostEventListener;

/**
 * The user's location was lost.
 */
public class OnUserPositionLostEvent implements Event<UserPositionLostEventListener> {
    /**
     * Stored as given, with no null check, and passed on as the listener's first argument.
     */
    private final GeolocationPosition lastKnownPosition;
    private final boolean switchToMapBrowsingModeEnabled;
    private final boolean restoringState;

    public OnUserPositionLostEvent(GeolocationPosition lastKnownPosition, boolean switchToMapBrowsingModeEnabled, boolean restoringState) {
        this.lastKnownPosition = lastKnownPosition;
        this.switchToMapBrowsingModeEnabled = switchToMapBrowsingModeEnabled;
        this.restoringState = restoringState;
    }

    @Override
    public void sendTo(UserPositionLostEventListener listener) {
        listener.onUserPositionLost(lastKnownPosition, switchToMapBrowsingModeEnabled, restoringState);
    }
}
