package com.syrivel.suggestion.geozone.repository;

/**
 * The places of a floor, all or those near a point.
 */
public interface GeoZoneRepository {

    GeoZoneCollection findAll(String floorplanForeignId);

    GeoZoneCollection findAllInArea(long range, float x, float y, String floorplanName);
}
