/*
 * Finds the geozones near a point on a named floorplan. The search radius is resolved from the
 * context on every call, and the lookup goes to a lattice-point repository built by a factory.
 */
package com.syrivel.suggestion;

import android.content.Context;

import com.syrivel.suggestion.geozone.repository.GeoZoneCollection;
import com.syrivel.suggestion.geozone.repository.GeoZoneRepository;
import com.syrivel.suggestion.geozone.repository.latticepoint.LatticePointRepositoryFactory;

public class NearMeGeoZoneRepository {

    private final Context context;

    public NearMeGeoZoneRepository(Context context) {
        this.context = context;
    }

    public GeoZoneCollection findAllGeoZoneIdsInArea(float x, float y, String floorplanName) {
        long range = new NearMeRangeResolver().resolve(context);
        return findAllGeoZoneInCurrentArea(range, x, y, floorplanName);
    }

    /**
     * A new factory and repository are created on each call, and range, coordinates and floorplan
     * name are handed on as given.
     */
    private GeoZoneCollection findAllGeoZoneInCurrentArea(long range, float x, float y, String floorplantName) {
        LatticePointRepositoryFactory factory = new LatticePointRepositoryFactory();
        GeoZoneRepository geoZoneRepository = factory.newLatticePointRepository(context);
        return geoZoneRepository.findAllInArea(range, x, y, floorplantName);
    }

}
