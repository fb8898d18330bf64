/*
 * Accepts geozones inside a circle of the given range around a point, comparing squared distances
 * so that no square root is taken.
 */
package com.syrivel.suggestion.geozone.filter;

import com.syrivel.suggestion.geozone.repository.GeoZone;

class ProximityFilter implements GeoZoneFilter {

    private final double range;
    private final float x;
    private final float y;

    ProximityFilter(long range, float x, float y) {
        // Stored squared: with range 5 the limit is 25, so a zone at offset (3, 4) gives 9 + 16 =
        // 25 and passes.
        this.range = Math.pow(range, 2);
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean accept(GeoZone geoZone) {
        double xPow = Math.pow(x - geoZone.getX(), 2);
        double yPow = Math.pow(y - geoZone.getY(), 2);
        return (xPow + yPow) <= range;
    }
}
