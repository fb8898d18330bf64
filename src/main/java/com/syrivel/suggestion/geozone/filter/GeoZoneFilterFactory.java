package com.syrivel.suggestion.geozone.filter;

/**
 * Makes the place filters.
 */
public class GeoZoneFilterFactory {

    /** The places at most range away from (x, y). */
    public GeoZoneFilter newBoothInAreaFilter(long range, float x, float y) {
        return new ProximityFilter(range, x, y);
    }
}
