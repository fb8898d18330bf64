/*
 * Holds geozones as parallel x, y and foreign-id arrays and filters them by index. Each point is
 * loaded into one reused mutable point and tested by the filter, and the accepted indexes are
 * copied into a new, smaller collection. The id array may be shorter than the coordinate arrays; a
 * missing id reads as the empty string.
 */
package com.syrivel.suggestion.geozone.repository.latticepoint;

import com.syrivel.common.util.StringUtil;
import com.syrivel.suggestion.geozone.filter.GeoZoneFilter;
import com.syrivel.suggestion.geozone.repository.GeoZone;
import com.syrivel.suggestion.geozone.repository.GeoZoneCollection;

import java.util.ArrayList;
import java.util.Iterator;

class LatticePointCollection implements GeoZoneCollection {

    /**
     * The length of the x array sets the point count, so y must be at least as long.
     */
    private final float[] xCoords;
    private final float[] yCoords;
    private final String[] foreignIds;

    LatticePointCollection(float[] xCoords, float[] yCoords, String[] foreignIds) {
        this.xCoords = xCoords;
        this.yCoords = yCoords;
        this.foreignIds = foreignIds;
    }

    @Override
    public GeoZoneCollection filter(GeoZoneFilter geoZoneFilter) {
        ArrayList<Integer> ids = filterIndexes(geoZoneFilter);
        return filterGeoZones(ids);
    }

    @Override
    public String[] getForeignIds() {
        // Returns the stored array itself, not a copy, and it may hold fewer entries than there
        // are points.
        return foreignIds;
    }

    private GeoZoneCollection filterGeoZones(ArrayList<Integer> ids) {
        float[] filteredX = new float[ids.size()];
        float[] filteredY = new float[ids.size()];
        String[] filteredForeignIds = new String[ids.size()];
        Iterator<Integer> iterator = ids.iterator();
        // The iterator and the counter advance together. Because indexes are ascending, order is
        // kept: accepted [0, 3] copies points 0 and 3 into slots 0 and 1.
        for (int i = 0; i < ids.size(); i++) {
            Integer idx = iterator.next();
            filteredX[i] = xCoords[idx];
            filteredY[i] = yCoords[idx];
            filteredForeignIds[i] = idx < foreignIds.length ? foreignIds[idx] : StringUtil.EMPTY_STRING;
        }
        return new LatticePointCollection(filteredX, filteredY, filteredForeignIds);
    }

    private ArrayList<Integer> filterIndexes(GeoZoneFilter geoZoneFilter) {
        ArrayList<Integer> ids = new ArrayList<>();
        // A single point object is refilled for every index, so a filter that kept the reference
        // would see its values change on the next index.
        LatticePoint geoZone = new LatticePoint();
        for (int idx = 0; idx < xCoords.length; idx++) {
            populateLatticePoint(geoZone, idx);
            if (geoZoneFilter.accept(geoZone)) {
                ids.add(idx);
            }
        }
        return ids;
    }

    private void populateLatticePoint(LatticePoint geoZone, int idx) {
        geoZone.x = xCoords[idx];
        geoZone.y = yCoords[idx];
        if (idx < foreignIds.length) {
            geoZone.foreignId = foreignIds[idx];
        } else {
            geoZone.foreignId = StringUtil.EMPTY_STRING;
        }
    }

    private static class LatticePoint implements GeoZone {

        String foreignId;
        float x, y;

        @Override
        public float getX() {
            return x;
        }

        @Override
        public float getY() {
            return y;
        }

        @Override
        public String getForeignId() {
            return foreignId;
        }
    }
}
