/*
 * Declares what the map takes from its host: floor plan and data providers, persistent storage, a
 * coordinate builder, checks on floor plans and meta points, position lookups for booths and
 * geozones, and way-finding queries between two positions.
 */
package com.syrivel.domain.map.service;

import com.syrivel.domain.map.builder.MapCoordinateBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.query.PathQuery;
import com.syrivel.domain.map.utils.IBundle;

/**
 * What the map's parts need from the app: floor plans, data, stored state, positions and routes.
 */
public interface MapUIService {

    MapDataProviderFactory getProviderFactory();

    FloorplanProvider getFloorplanProvider();

    IBundle getPersistentStorage();

    boolean floorplanExist(String foreignID);

    MapCoordinateBuilder createCoordinateBuilder();

    boolean availableMetaPointIsEmpty();

    PathQuery createNewWayFindingQuery(MapPosition current, MapPosition destination);

    MapPosition resolveBoothPosition(String boothForeignId);

    MapPosition resolveGeozonePosition(String geozoneForeignID);

    /**
     * Same geozone lookup, with the floor plan's foreign id given as well.
     */
    MapPosition resolveGeozonePosition(String geozoneForeignID, String floorplanForeignID);

    String getDefaultFloorplanBundleKey();
}
