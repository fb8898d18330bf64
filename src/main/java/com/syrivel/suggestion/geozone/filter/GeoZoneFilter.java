/*
 * A predicate over places: true keeps the place.
 */
package com.syrivel.suggestion.geozone.filter;

import com.syrivel.suggestion.geozone.repository.GeoZone;

/**
 * Keeps some places.
 */
public interface GeoZoneFilter {
    boolean accept(GeoZone geoZone);
}
