package com.syrivel.suggestion.map;

import android.content.Context;

import com.syrivel.data.local.EditionPackageResources;

/**
 * The ratio between a floor plan's map units and the show database's coordinates: the edition's
 * map_ratio (map units = database coordinates x map_ratio), 0.3924 when it is not set, as the
 * map screen uses it.
 */
public class MapConverter {

    private static final float DEFAULT_MAP_RATIO = 0.3924f;

    public MapConverter(Context context) {
    }

    public MapConvertionRatio resolvePListToDatabaseConversionRatio(String floorplanName) {
        double mapRatio = EditionPackageResources.Companion.getInstance().getMapRatio();
        return new MapConvertionRatio(mapRatio == 0 ? DEFAULT_MAP_RATIO : (float) mapRatio);
    }
}
