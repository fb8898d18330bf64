package com.syrivel.atouch.domain.geolocalization;

/**
 * A user position on a floor plan, as a locating source gives it.
 */
public interface GeolocationPosition {

    float getX();

    float getY();

    String getFloorplan();

    String getPositionName();

    String getForeignID();

    /** Accuracy radius in map units. */
    float getAccuracy();

    float getAccuracyInMeters();

    /** Calls rotate with the bearing when one is known, noBearingAvailable otherwise. */
    void applyBearing(BearingStrategy strategy);

    interface BearingStrategy {
        void rotate(float bearing);

        void noBearingAvailable();
    }
}
