package com.syrivel.suggestion.geozone;

/**
 * The places of a floor could not be read.
 */
public class CannotRetreiveGeoZonesException extends RuntimeException {
    public CannotRetreiveGeoZonesException(Throwable cause) {
        super(cause);
    }
}
