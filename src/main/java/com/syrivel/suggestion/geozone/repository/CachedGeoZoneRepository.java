/*
 * Wraps another geozone repository and memoises its per-floorplan results in a map. Area searches
 * convert the point from plist to database coordinates and then filter the cached set.
 */
package com.syrivel.suggestion.geozone.repository;

import android.content.Context;

import com.syrivel.suggestion.geozone.CannotRetreiveGeoZonesException;
import com.syrivel.suggestion.geozone.filter.GeoZoneFilterFactory;
import com.syrivel.suggestion.map.MapConverter;
import com.syrivel.suggestion.map.MapConvertionRatio;

import java.util.HashMap;

class CachedGeoZoneRepository implements GeoZoneRepository {

    private final GeoZoneRepository decoratedRepository;
    /**
     * Keyed by floorplan id. Entries are never removed while this instance lives.
     */
    private final HashMap<String, GeoZoneCollection> cache = new HashMap<>();
    private final Context context;

    CachedGeoZoneRepository(GeoZoneRepository decoratedRepository, Context context) {
        this.decoratedRepository = decoratedRepository;
        this.context = context;
    }

    @Override
    public GeoZoneCollection findAll(String floorplanForeignId) {
        try {
            GeoZoneCollection geoZoneCollection = cache.get(floorplanForeignId);
            if (geoZoneCollection == null) {
                geoZoneCollection = decoratedRepository.findAll(floorplanForeignId);
                cache.put(floorplanForeignId, geoZoneCollection);
            }
            return geoZoneCollection;
        } catch (CannotRetreiveGeoZonesException ex) {
            // A failure is not stored, so the next call for the same id asks the decorated
            // repository again rather than getting a cached empty result.
            return GeoZoneCollection.EMPTY;
        }
    }

    @Override
    public GeoZoneCollection findAllInArea(long range, float x, float y, String floorplantName) {
        // The ratio is resolved on every call from the floorplan name. Only x and y are converted;
        // range reaches the filter as given.
        MapConvertionRatio convertionRatio = new MapConverter(context).resolvePListToDatabaseConversionRatio(floorplantName);
        return findAll(floorplantName).filter(new GeoZoneFilterFactory().newBoothInAreaFilter(range, convertionRatio.convertX(x), convertionRatio.convertY(y)));
    }
}
