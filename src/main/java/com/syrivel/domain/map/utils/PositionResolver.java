package com.syrivel.domain.map.utils;

import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * Finds the map positions of booths and geozones, and the booth at a position.
 */
public interface PositionResolver {

    MapPosition newPositionFromBooth(String boothForeignId);

    float distanceFromClosestLatticePoint(MapPosition mapPosition);

    MapPosition newPositionFromGeozone(String geozoneForeignID);

    MapPosition newPositionFromGeozone(String geozoneForeignID, String geozoneName);

    String boothForeignIDFromLocation(MapPosition position);
}
