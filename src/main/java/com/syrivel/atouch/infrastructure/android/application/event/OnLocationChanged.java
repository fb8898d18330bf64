/*
 * Immutable event posted on the bus; LivePositionObserver subscribes to it and stores the carried
 * position as the live position.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;

/**
 * Bus event carrying the user's new geolocated position.
 */
public class OnLocationChanged {

    private final GeolocationPosition position;

    public OnLocationChanged(GeolocationPosition position) {
        this.position = position;
    }

    public GeolocationPosition getPosition() {
        return position;
    }
}
