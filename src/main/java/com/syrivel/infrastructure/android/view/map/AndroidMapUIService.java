/*
 * Gives the map domain code its Android-side collaborators, all built from the owning Activity.
 * The data provider factory, floorplan provider and location serializer are each created on first
 * request and then reused by this instance. Floorplan checks, coordinate builders and way-finding
 * queries all go through the floorplan getter, so they share that one provider. Position lookups
 * and the meta point check build fresh helpers on each call.
 */
package com.syrivel.infrastructure.android.view.map;

import android.app.Activity;

import com.syrivel.domain.map.builder.MapCoordinateBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.query.PathQuery;
import com.syrivel.domain.map.route.query.PathQueryFactory;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;
import com.syrivel.infrastructure.android.utils.SerializerFactory;
import com.syrivel.infrastructure.android.view.map.factory.AndroidMapDataProviderFactory;
import com.syrivel.infrastructure.android.view.map.utils.MetaPointService;

import org.apache.commons.lang.ArrayUtils;

public class AndroidMapUIService implements MapUIService {

    public static final String DEFAULT_FLOORPLAN_SAVED_KEY = "default.floorplan.id";

    private Activity owner;
    /**
     * Null until getFloorplanProvider first runs; within this class it is only read inside that
     * getter.
     */
    private AndroidFloorplanProvider currentFloorplanProvider;
    private IBundle locationSerializer;
    private AndroidMapDataProviderFactory androidMapDataProviderFactory;

    public AndroidMapUIService(Activity owner) {
        this.owner = owner;
    }

    @Override
    public MapDataProviderFactory getProviderFactory() {
        if (this.androidMapDataProviderFactory == null) {
            this.androidMapDataProviderFactory = new AndroidMapDataProviderFactory(this.owner);
        }
        return this.androidMapDataProviderFactory;
    }

    @Override
    public FloorplanProvider getFloorplanProvider() {
        if (this.currentFloorplanProvider == null) {
            this.currentFloorplanProvider = new AndroidFloorplanProvider(this.owner);
        }
        return this.currentFloorplanProvider;
    }

    @Override
    public IBundle getPersistentStorage() {
        if (this.locationSerializer == null) {
            // Built from the application context rather than the Activity itself.
            this.locationSerializer = SerializerFactory.createLocationSerializer(this.owner.getApplicationContext());
        }
        return this.locationSerializer;
    }

    @Override
    public boolean floorplanExist(String foreignID) {
        // True only when the id appears among the floorplan names of the shared provider.
        return ArrayUtils.contains(this.getFloorplanProvider().getFloorplanNames(), foreignID);
    }

    @Override
    public MapCoordinateBuilder createCoordinateBuilder() {
        return new MapCoordinateBuilder(this.getFloorplanProvider());
    }

    @Override
    public boolean availableMetaPointIsEmpty() {
        MetaPointService metaPointHelper = new MetaPointService(owner.getBaseContext());
        // Builds the full list of meta point layers just to test whether it is empty.
        return metaPointHelper.buildMetaPointsLayersList().isEmpty();
    }

    @Override
    public PathQuery createNewWayFindingQuery(MapPosition current, MapPosition destination) {
        // Uses the shared floorplan provider but a new position resolver for each query.
        return new PathQueryFactory(this.getFloorplanProvider(), new MapPositionResolver(this.owner))
                .createWayFindingQuery(current, destination);
    }

    @Override
    public MapPosition resolveBoothPosition(String boothForeignId) {
        // A new resolver is built for each lookup, so no position state is kept between calls.
        return new MapPositionResolver(this.owner).newPositionFromBooth(boothForeignId);
    }

    @Override
    public MapPosition resolveGeozonePosition(String geozoneForeignID) {
        return new MapPositionResolver(this.owner).newPositionFromGeozone(geozoneForeignID);
    }

    @Override
    public MapPosition resolveGeozonePosition(String geozoneForeignID, String floorplanForeignID) {
        return new MapPositionResolver(this.owner).newPositionFromGeozone(geozoneForeignID, floorplanForeignID);
    }

    @Override
    public String getDefaultFloorplanBundleKey() {
        return DEFAULT_FLOORPLAN_SAVED_KEY;
    }

}
