package com.syrivel.atouch.domain.geolocalization;

import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * A user position on a floor plan, as a locating source gives it.
 */
public interface GeolocationPosition {

    /** No position: at (0, 0) on no floor. */
    GeolocationPosition NULL = new DefaultGeolocationPosition(MapPosition.NULL);

    float getX();

    float getY();

    String getFloorplan();

    String getPositionName();

    String getForeignID();

    /** Accuracy radius in map units. */
    float getAccuracy();

    float getAccuracyInMeters();

    /** The scale of the floor the position was located on; 0 when unknown. */
    float getPixelsPerMeter();

    /** Calls rotate with the bearing when one is known, noBearingAvailable otherwise. */
    void applyBearing(BearingStrategy strategy);

    interface BearingStrategy {
        void rotate(float bearing);

        void noBearingAvailable();
    }
}
