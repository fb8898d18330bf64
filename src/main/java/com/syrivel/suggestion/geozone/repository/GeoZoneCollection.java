/*
 * The places of one floor, which a filter can narrow and which can be read out as foreign ids;
 * EMPTY stands for a floor without places.
 */
package com.syrivel.suggestion.geozone.repository;

import com.syrivel.suggestion.geozone.filter.GeoZoneFilter;

/**
 * Places of one floor.
 */
public interface GeoZoneCollection {

    /** No place. */
    GeoZoneCollection EMPTY = new GeoZoneCollection() {
        @Override
        public GeoZoneCollection filter(GeoZoneFilter filter) {
            // Filtering no places still gives no places, so the same instance comes back.
            return this;
        }

        @Override
        public String[] getForeignIds() {
            // A new zero-length array on every call.
            return new String[0];
        }
    };

    GeoZoneCollection filter(GeoZoneFilter filter);

    String[] getForeignIds();
}
