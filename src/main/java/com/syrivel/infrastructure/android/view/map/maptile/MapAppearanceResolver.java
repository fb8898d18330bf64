/*
 * Keeps a sliding window of the last three positions. From that window it derives whether location
 * accuracy is good and an averaged pixels-per-meter scale, and the scale then sizes the ideal zoom
 * diameter. Thresholds are read from the edition_config table at construction and fall back to
 * defaults. Callers feed positions through resolve and then query the flags.
 */
package com.syrivel.infrastructure.android.view.map.maptile;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;

class MapAppearanceResolver {


    /**
     * Window size; no accuracy verdict or scale update happens until this many positions have
     * arrived.
     */
    private static final int MAX_POSITIONS_COUNT = 3;
    private static final float DEFAULT_PIXELS_PER_METER = 20f;
    private static final int DEFAULT_RADIUS_IN_METERS = 10;

    private final Context context;
    private final ArrayList<GeolocationPosition> lastPositions;


    private final int DEFAULT_ACCURACY_RADIUS_TRESHOLD_METERS;
    private final int DEFAULT_IDEAL_ZOOM_DIAMETER_IN_METERS;


    private boolean goodAccuracy;
    private boolean changeFloor;

    private float pixelsPerMeter = DEFAULT_PIXELS_PER_METER;


    MapAppearanceResolver(Context context) {
        this.context = context;
        lastPositions = new ArrayList<>();
        goodAccuracy = false;
        changeFloor = true;
        DEFAULT_ACCURACY_RADIUS_TRESHOLD_METERS =
                readIntegerFromDatabase("DEFAULT_ACCURACY_RADIUS_THRESHOLD_METERS", DEFAULT_RADIUS_IN_METERS);
        // The configured value is multiplied by 4; with the default 10 this gives 40 meters.
        DEFAULT_IDEAL_ZOOM_DIAMETER_IN_METERS =
                readIntegerFromDatabase("DEFAULT_IDEAL_ZOOM_RADIUS_METERS", DEFAULT_RADIUS_IN_METERS) * 4;
    }


    /**
     * Any exception from the query or from Integer.parseInt is swallowed, and defaultValue is
     * returned.
     */
    private int readIntegerFromDatabase(String key, int defaultValue) {
        String chargedMapBuildSheet = "SELECT value FROM edition_config WHERE key='" + key + "' AND section='APPLICATION_SETTINGS'";
        int value = defaultValue;
        try {
            value = Integer.parseInt(SQLiteQueryFactory.buildShowDataQuery(context, chargedMapBuildSheet).execForString(""));
        } catch (Exception e) {
        }
        return value;

    }


    /**
     * Example: a scale of 20 px/m times 40 m gives 800 pixels.
     */
    float getIdealZoomDiameterInPixels() {
        return getPixelsPerMeter() * DEFAULT_IDEAL_ZOOM_DIAMETER_IN_METERS;
    }

    boolean hasGoodAccuracy() {
        return goodAccuracy;
    }

    /**
     * changeFloor is set only in the constructor, so this returns true.
     */
    boolean hasConsistentFloor() {
        return changeFloor;
    }

    private float getPixelsPerMeter() {
        return pixelsPerMeter;
    }

    void resolve(GeolocationPosition position) {
        lastPositions.add(position);
        // Drops the oldest entry so at most three positions are kept.
        if (lastPositions.size() > MAX_POSITIONS_COUNT) lastPositions.remove(0);
        resolveAccuracy();
    }

    private void resolveAccuracy() {
        // pixelsPerMeter keeps its previous value in this branch.
        if (lastPositions.size() < MAX_POSITIONS_COUNT) {
            goodAccuracy = false;
        } else {
            float sumOfPositionsAccuracy = 0;
            float sumOfPixelsPerMeters = 0;

            for (GeolocationPosition pos : lastPositions) {
                sumOfPositionsAccuracy += pos.getAccuracyInMeters();
                sumOfPixelsPerMeters += pos.getPixelsPerMeter();
            }

            // Example: accuracies 4, 8 and 15 average 9, which is within the default threshold of
            // 10.
            goodAccuracy = sumOfPositionsAccuracy / lastPositions.size() <= DEFAULT_ACCURACY_RADIUS_TRESHOLD_METERS;
            pixelsPerMeter = sumOfPixelsPerMeters / lastPositions.size();
        }
    }
}
