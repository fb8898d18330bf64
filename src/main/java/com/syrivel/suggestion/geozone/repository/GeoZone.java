package com.syrivel.suggestion.geozone.repository;

/**
 * A place of the map (booth or room) at its coordinates.
 */
public interface GeoZone {

    float getX();

    float getY();

    String getForeignId();
}
