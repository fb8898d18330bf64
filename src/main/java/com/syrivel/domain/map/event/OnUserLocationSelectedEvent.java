/*
 * Carries a position and two flags to onUserLocationSelected. EventFactory builds it both for a
 * picked position and for a plain location fix, and for a fix it sets both flags to false.
 */
package com.syrivel.domain.map.event;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;

/**
 * The user's position was picked or located.
 */
public class OnUserLocationSelectedEvent implements Event<UserLocationSelectedListener> {
    private final GeolocationPosition position;
    /**
     * Passed through unchanged; a fix built by EventFactory's newUserPositionChangedEvent always
     * sets it to false.
     */
    private final boolean switchToMapBrowsingModeEnabled;
    private final boolean restoringState;

    public OnUserLocationSelectedEvent(GeolocationPosition position, boolean switchToMapBrowsingModeEnabled, boolean restoringState) {
        this.position = position;
        this.switchToMapBrowsingModeEnabled = switchToMapBrowsingModeEnabled;
        this.restoringState = restoringState;
    }

    @Override
    public void sendTo(UserLocationSelectedListener listener) {
        listener.onUserLocationSelected(position, switchToMapBrowsingModeEnabled, restoringState);
    }
}
