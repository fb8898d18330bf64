/*
 * Turns booth and geozone foreign ids into map positions, and maps a position back to a booth id,
 * using the lattice points of a floorplan. Each lookup reads the entity's floorplan name, asks
 * AndroidFloorplanProvider for that floorplan's LatticePointNodeProvider, and resolves the id to a
 * lattice point whose coordinates become the position. Providers are created anew on each call
 * from the stored Context, and no other state is kept. A missing entity or lattice point yields
 * the null position.
 */
package com.syrivel.domain.map.utils;

import android.content.Context;

import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.dataprovider.GeozoneDataProvider;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;

/**
 * Implementation of {@link PositionResolver}.
 */
public class MapPositionResolver implements PositionResolver {

    /**
     * Context handed to every data provider and floorplan provider built in the methods below.
     */
    private Context context;

    public MapPositionResolver(Context context) {
        this.context = context;
    }

    /**
     * Load data from the database by using {@link BoothDataProvider}.
     */
    @Override
    public MapPosition newPositionFromBooth(String boothForeignId) {
        Booth booth = new BoothDataProvider(context).getBoothByForeignID(boothForeignId);
        // Without a matching booth there is no floorplan to search, so the null position is
        // returned at once.
        if (booth == null) return MapPosition.newNullPosition();

        LatticePointNodeProvider pointProvider = new AndroidFloorplanProvider(context).getLatticePointProvider(booth.getFloorplanName());
        // The booth's foreign id is looked up through the geozone point lookup; a negative result
        // means no point and is handled in selectPosition.
        short pointID = pointProvider.getGeozonePointOID(boothForeignId);

        // The display name is the localized "booth" format string filled in with the foreign id.
        return selectPosition(pointID, pointProvider, booth.getFloorplanName(), String.format(ResourceUtils.INSTANCE.getLocalizedString("booth"), boothForeignId), boothForeignId);
    }

    /**
     * Shared by the booth and geozone paths: a negative point id means the id was not found on the
     * lattice and gives the null position; otherwise the node coordinates of that point become the
     * position.
     */
    private MapPosition selectPosition(short boothPointID, LatticePointNodeProvider pointProvider, String floorplanName, String boothName, String boothForeignId) {
        if (boothPointID < 0) return MapPosition.newNullPosition();

        return MapPosition.newPosition(pointProvider.getNodeX(boothPointID), pointProvider.getNodeY(boothPointID), floorplanName, boothName, boothForeignId);

    }

    /**
     * Returns the distance from the position to its nearest lattice point on the position's own
     * floorplan, as computed by the provider.
     */
    @Override
    public float distanceFromClosestLatticePoint(MapPosition mapPosition) {
        AndroidFloorplanProvider floorplanProvider = new AndroidFloorplanProvider(context);
        LatticePointNodeProvider pointProvider = floorplanProvider.getLatticePointProvider(mapPosition.getFloorplanName());
        return pointProvider.getClosestPointOIDDistance(mapPosition.getX(), mapPosition.getY());
    }

    /**
     * Call {@code newPositionFromGeozone(String, String)} with the localized booth label
     * (formatted with the foreign id) as the geozone name.
     */
    @Override
    public MapPosition newPositionFromGeozone(String geozoneForeignID) {
        return newPositionFromGeozone(geozoneForeignID, String.format(ResourceUtils.INSTANCE.getLocalizedString("booth"), geozoneForeignID));
    }

    /**
     * Load data from the database by using {@link GeozoneDataProvider}.
     * If the geozone name is the "my position" label, the last saved user position is returned.
     */
    @Override
    public MapPosition newPositionFromGeozone(String geozoneForeignID, String geozoneName) {
        // The "my position" label stands for the user's own location, so the last saved position
        // is loaded instead of a geozone; a null name skips this check.
        if (geozoneName != null && geozoneName.equals(ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_my_position_button"))) {
            return MapPositionPersistentStorage.INSTANCE.loadAsMapPosition();

        } else {
            Geozone geozone = GeozoneDataProvider.getGeozoneByForeignID(context, geozoneForeignID);
            if (geozone == null) return MapPosition.newNullPosition();

            AndroidFloorplanProvider floorplanProvider = new AndroidFloorplanProvider(context);
            LatticePointNodeProvider pointProvider = floorplanProvider.getLatticePointProvider(geozone.getFloorplanName());
            short pointID = pointProvider.getGeozonePointOID(geozoneForeignID);

            // The position is labelled with the caller's name but keeps the foreign id read from
            // the geozone record.
            return selectPosition(pointID, pointProvider, geozone.getFloorplanName(), geozoneName, geozone.getForeignID());
        }
    }

    /**
     * Given a location, return the booth foreign id of the closest lattice point.
     */
    @Override
    public String boothForeignIDFromLocation(MapPosition position) {
        AndroidFloorplanProvider floorplanProvider = new AndroidFloorplanProvider(context);
        LatticePointNodeProvider pointProvider = floorplanProvider.getLatticePointProvider(position.getFloorplanName());

        // Snaps the position to the nearest lattice point of its floorplan and returns the booth
        // id that point carries.
        short boothPointID = pointProvider.getClosestPointOID(position.getX(), position.getY());
        String boothForeignID = pointProvider.getBoothID(boothPointID);
        return boothForeignID;
    }
}
