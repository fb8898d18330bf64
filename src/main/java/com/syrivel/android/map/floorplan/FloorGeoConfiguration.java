/*
 * Immutable value holding one floor's georeferencing: the six coefficients of the affine map from
 * longitude and latitude to map units, plus the floor's altitude, scale and bearing. Instances are
 * built once, for example from a database row, and are then only read through getters.
 */
package com.syrivel.android.map.floorplan;

/**
 * How one floor's map units relate to latitude and longitude: map = (lon * lonX + lat * latX +
 * offsetX, lon * lonY + lat * latY + offsetY) in the units of an image of the given original size.
 */
public final class FloorGeoConfiguration {
    /**
     * Name of the floor plan these values apply to.
     */
    private final String floorPlanName;
    private final double altitude;
    /**
     * Worked example for x: with lon 2.0, lat 48.0, lonX 10, latX 0.5 and offsetX 5, map x = 2*10
     * + 48*0.5 + 5 = 49.
     */
    private final double latX;
    private final double latY;
    private final double lonX;
    private final double lonY;
    private final double offsetX;
    private final double offsetY;
    /**
     * Size of the image the coefficients and offsets are expressed in; a picture drawn at another
     * size must scale results by its size over these.
     */
    private final int originalImageWidth;
    private final int originalImageHeight;
    /**
     * Stored only; nothing in this class converts distances with it.
     */
    private final double pixelsPerMeter;
    private final double bearingClockwiseRotation;

    public FloorGeoConfiguration(String floorPlanName, double altitude, double latX, double latY, double lonX, double lonY,
                                 double offsetX, double offsetY, int originalImageWidth, int originalImageHeight,
                                 double pixelsPerMeter, double bearingClockwiseRotation) {
        this.floorPlanName = floorPlanName;
        this.altitude = altitude;
        this.latX = latX;
        this.latY = latY;
        this.lonX = lonX;
        this.lonY = lonY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.originalImageWidth = originalImageWidth;
        this.originalImageHeight = originalImageHeight;
        this.pixelsPerMeter = pixelsPerMeter;
        this.bearingClockwiseRotation = bearingClockwiseRotation;
    }

    public String getFloorPlanName() {
        return floorPlanName;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getLatX() {
        return latX;
    }

    public double getLatY() {
        return latY;
    }

    public double getLonX() {
        return lonX;
    }

    public double getLonY() {
        return lonY;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public int getOriginalImageWidth() {
        return originalImageWidth;
    }

    public int getOriginalImageHeight() {
        return originalImageHeight;
    }

    public double getPixelsPerMeter() {
        return pixelsPerMeter;
    }

    public double getBearingClockwiseRotation() {
        return bearingClockwiseRotation;
    }
}
