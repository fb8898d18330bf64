/*
 * Adapts a MapPosition to GeolocationPosition. Coordinates, floor plan name, position name and
 * foreign ID are read from the wrapped position on each call. Both accuracies and the scale report
 * 0, and no bearing is ever given.
 */
package com.syrivel.atouch.domain.geolocalization;

import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * A position picked or stored on the map: exact (no accuracy radius) and without bearing.
 */
public class DefaultGeolocationPosition implements GeolocationPosition {

    private final MapPosition position;

    public DefaultGeolocationPosition(MapPosition position) {
        this.position = position;
    }

    @Override
    public float getX() {
        return position.getX();
    }

    @Override
    public float getY() {
        return position.getY();
    }

    @Override
    public String getFloorplan() {
        return position.getFloorplanName();
    }

    @Override
    public String getPositionName() {
        return position.getPositionName();
    }

    @Override
    public String getForeignID() {
        return position.getForeignID();
    }

    @Override
    public float getAccuracy() {
        return 0;
    }

    @Override
    public float getAccuracyInMeters() {
        return 0;
    }

    @Override
    public float getPixelsPerMeter() {
        // 0 is the interface's value for an unknown scale, so callers cannot convert between map
        // units and meters with this position.
        return 0;
    }

    @Override
    public void applyBearing(BearingStrategy strategy) {
        strategy.noBearingAvailable();
    }
}
